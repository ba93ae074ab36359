// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient (not in the real basement jar; Play services is not on these machines).
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A client that connects to nothing: it keeps its context and the options of the APIs added.
 * As with Play services, an activity manages one auto-managed client at a time: a second build
 * with enableAutoManage on it throws IllegalStateException until stopAutoManage.
 */
public final class GoogleApiClient {
    private static final Map<FragmentActivity, GoogleApiClient> MANAGED = new WeakHashMap<>();

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    /** Stand-in only: the context the client was built with. */
    public Context getContext() {
        return context;
    }

    /** Stand-in only: the options the API was added with (null if none or not added). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public void connect() {
        // This connects at once and calls no callbacks; Play services connects in the background.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (MANAGED.get(activity) == this) {
            MANAGED.remove(activity);
        }
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity managingActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /** The client is connected from build on; nothing here can fail, so the listener is not called. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis);
            if (managingActivity != null) {
                if (MANAGED.containsKey(managingActivity)) {
                    throw new IllegalStateException("Already managing a GoogleApiClient with id 0");
                }
                MANAGED.put(managingActivity, client);
                client.connect();
            }
            return client;
        }
    }
}
