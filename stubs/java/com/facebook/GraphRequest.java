// Stand-in for the Facebook SDK's com.facebook.GraphRequest (a sign-in service that can't be had here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A Graph call answered here: a GET of the token holder's own node ("me" or its id) gives the
 * fields asked for in the "fields" parameter (id and name when none), read from the profile the
 * token carries. Anything else answers a null JSON object.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the calling thread. */
    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse(answer());
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /** Answers on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAndWait();
            }
        });
    }

    private JSONObject answer() {
        // Any failure gives a null object and no error, while the SDK reports a
        // FacebookRequestError.
        if (accessToken == null || httpMethod != HttpMethod.GET || graphPath == null) {
            return null;
        }
        try {
            String[] parts = accessToken.getToken().split("\\.");
            JSONObject profile = new JSONObject(new String(Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            String node = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            if (!node.equals("me") && !node.equals(profile.optString("id"))) {
                return null;
            }
            String fields = parameters.getString("fields", "id,name");
            JSONObject answer = new JSONObject().put("id", profile.optString("id"));
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) {
                    answer.put(name, profile.get(name));
                }
            }
            return answer;
        } catch (JSONException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
