/*
 * Sends one HTTP request per start() through a single process-wide Volley queue and turns the
 * outcome into a callback. start() asks the subclass for the request and the response holder, then
 * builds a StringRequest that decodes the reply as UTF-8 and parses it with Gson. Volley failures
 * are mapped to a CoreError. Results pass through onSuccess, which also stores the parsed value in
 * the holder, or through onError, and then reach the listeners given at construction. The queue is
 * shared by every instance and is rebuilt only when a different application context asks for it.
 */
package com.sellenex.architecture.network.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.CoreError;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP call through Volley. start() sends the request the subclass prepares; the reply is
 * parsed with Gson into the response class the subclass sets (not parsed when that is null), and
 * onSuccess or onError is called on the main thread.
 */
public abstract class VolleyService<T> {
    /**
     * Static and shared by every subclass. It is reached only through the synchronized
     * getRequestQueue and is paired with the application context it was built for.
     */
    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    private final Context mContext;
    private final OnServiceSuccessListener<T> mOnServiceSuccessListener;
    private final OnServiceErrorListener mOnServiceErrorListener;
    /**
     * Set on each start() from prepareResponse. When it is null, onSuccess only notifies the
     * listener.
     */
    private BaseResponse<T> mResponse;

    public VolleyService(Context context, OnServiceSuccessListener<T> onServiceSuccessListener,
                         OnServiceErrorListener onServiceErrorListener) {
        mContext = context;
        mOnServiceSuccessListener = onServiceSuccessListener;
        mOnServiceErrorListener = onServiceErrorListener;
    }

    protected abstract BaseRequest prepareRequest();

    protected abstract BaseResponse prepareResponse();

    @SuppressWarnings("unchecked")
    public void start() {
        final BaseRequest request = prepareRequest();
        mResponse = prepareResponse();
        // The class is captured here, so the reply is parsed into the class in force at this
        // start(), even if a later start() replaces mResponse.
        final Class<?> responseClass = mResponse == null ? null : mResponse.getResponseClass();

        StringRequest volleyRequest = new StringRequest(request.getMethod(), request.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reply) {
                        T parsed;
                        try {
                            // A null class gives a null result that is still reported as success.
                            // With News[].class, a reply [{"title":"a","description":"b"}] becomes
                            // a one-element News array.
                            parsed = responseClass == null ? null
                                    : (T) new Gson().fromJson(reply, responseClass);
                        } catch (JsonParseException e) {
                            // A reply that arrived but does not parse is reported with status 200,
                            // which sets it apart from failures with no reply (0) and from HTTP
                            // error statuses.
                            onError(new CoreError(HttpURLConnection.HTTP_OK, e.getMessage()));
                            return;
                        }
                        onSuccess(parsed);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(toCoreError(error));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return request.getBody() == null ? null
                        : request.getBody().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Replies are JSON in UTF-8 whatever charset the server names (Volley would
                // fall back to ISO-8859-1).
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag groups requests by operation in the queue. Caching is off, so every start() goes
        // to the server.
        volleyRequest.setTag(request.getOperationTag());
        volleyRequest.setShouldCache(false);
        getRequestQueue(mContext).add(volleyRequest);
    }

    /** HTTP errors carry their status and body; failures with no reply have status 0. */
    private static CoreError toCoreError(VolleyError error) {
        // Without a networkResponse (a timeout or no connection, for example) there is no status,
        // so 0 and the error's toString() are used. Otherwise a 404 with body "Not found" gives
        // CoreError(404, "Not found"), and an empty body falls back to toString().
        NetworkResponse response = error.networkResponse;
        if (response == null)
            return new CoreError(0, error.toString());
        String body = response.data == null ? null : new String(response.data, StandardCharsets.UTF_8);
        return new CoreError(response.statusCode, body == null || body.isEmpty() ? error.toString() : body);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        // Built on first use, or rebuilt when another application context asks for it. The old
        // queue is stopped first so that its dispatchers end.
        if (sRequestQueue == null || sQueueContext != appContext) {
            if (sRequestQueue != null)
                sRequestQueue.stop();
            // Built like Volley.newRequestQueue, but on HurlStack alone, so the legacy Apache
            // HTTP client that newRequestQueue still refers to is never needed.
            sRequestQueue = new RequestQueue(
                    new DiskBasedCache(new File(appContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
            sQueueContext = appContext;
        }
        return sRequestQueue;
    }

    public void onSuccess(T response) {
        // Storing the result lets getResponse() return it after the call. The holder and the
        // listener are each optional.
        if (mResponse != null)
            mResponse.setResponse(response);
        if (mOnServiceSuccessListener != null)
            mOnServiceSuccessListener.onSuccess(response);
    }

    public void onError(CoreError error) {
        if (mOnServiceErrorListener != null)
            mOnServiceErrorListener.onError(error);
    }

    public Context getContext() {
        return mContext;
    }

    public BaseResponse<T> getResponse() {
        return mResponse;
    }

    public OnServiceSuccessListener<T> getOnServiceSuccessListener() {
        return mOnServiceSuccessListener;
    }

    public OnServiceErrorListener getOnServiceErrorListener() {
        return mOnServiceErrorListener;
    }
}
