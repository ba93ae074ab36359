/*
 * Sends one POST to the backend's /confirmRequest path, with the ConfirmRequest written to JSON by
 * Gson as the body. Success and error go to the listeners passed in. The request object is only
 * held at construction and is read when prepareRequest runs, so changes made to it before then are
 * what gets sent.
 */
package io.ixmelio.sawacar.data.services.api;

import android.content.Context;

import com.google.gson.Gson;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.PostRequest;
import com.sellenex.architecture.network.volley.VolleyService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.requests.ConfirmRequest;

/**
 * Posts the rider's request with the chosen driver's offer; the pair becomes one pending order. No
 * response body, so results are typed Void.
 */
public class ConfirmRequestApiService extends VolleyService<Void> {
    /**
     * Holds the simple class name, "ConfirmRequestApiService", which is used as the operation tag
     * for this call.
     */
    private String TAG = ConfirmRequestApiService.class.getSimpleName();
    private ConfirmRequest mConfirmRequest;

    public ConfirmRequestApiService(Context context, ConfirmRequest confirmRequest, OnServiceSuccessListener<Void> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mConfirmRequest = confirmRequest;
    }

    @Override
    protected BaseRequest prepareRequest() {
        // The host comes from the backend_base_url string resource, so changing that resource
        // moves every service here at once.
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/confirmRequest")
                .setBody(new Gson().toJson(mConfirmRequest))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<Void> baseResponse = new BaseResponse<>();
        // A null response class means no body is read into an object, so the success listener
        // always receives null.
        baseResponse.setResponseClass(null);
        return baseResponse;
    }
}
