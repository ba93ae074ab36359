// Replacement for Digits' @Beta marker: names the beta feature a type belongs to.
package com.digits.sdk.android.internal;

import java.lang.annotation.Documented;

@Documented
public @interface Beta {
    Feature value();

    enum Feature {
        Invites
    }
}
