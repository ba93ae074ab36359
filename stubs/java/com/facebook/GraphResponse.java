// Stand-in for the Facebook SDK's com.facebook.GraphResponse (a sign-in service that can't be had here).
package com.facebook;

import org.json.JSONObject;

/**
 * Has no getError, unlike the SDK's GraphResponse.
 */
public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /** The node's fields, or null when the request could not be answered. */
    public JSONObject getJSONObject() {
        return object;
    }
}
