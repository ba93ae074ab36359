// Stand-in for Play services' com.google.android.gms.common.api.Api (not in the real basement jar; Play services is not on these machines).
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with; O is the type of its options. */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
