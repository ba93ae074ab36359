/*
 * Sends a ride request update to the backend as a JSON POST, using the Volley-based service base
 * class. The constructor copies the update's status into the wrapped request's ride info.
 * prepareRequest then serializes the whole UpdateRequest with Gson as the body of a call to
 * /updateRequest on the backend base URL. The result type is Void, so a successful call only tells
 * the success listener that the update finished.
 */
package io.ixmelio.sawacar.data.services.api;

import android.content.Context;

import com.google.gson.Gson;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.PostRequest;
import com.sellenex.architecture.network.volley.VolleyService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.UpdateRequest;

public class UpdateRequestApiService extends VolleyService<Void> {
    /**
     * Used as the operation tag on the built request.
     */
    private String TAG = UpdateRequestApiService.class.getSimpleName();
    private UpdateRequest mUpdateRequest;

    public UpdateRequestApiService(Context context,UpdateRequest updateRequest,
                                   OnServiceSuccessListener<Void> responseServiceListener,
                                   OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mUpdateRequest=updateRequest;
        // Changes the caller's UpdateRequest object so the status is also carried inside the
        // nested ride info of the serialized body; updateRequest, its request and that request's
        // ride info must all be non-null, or this line throws.
        mUpdateRequest.getRequest().getRideInfo().setStatus(mUpdateRequest.getStatus());
    }

    @Override
    protected BaseRequest prepareRequest() {
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/updateRequest")
                .setBody(new Gson().toJson(mUpdateRequest))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<Void> baseResponse = new BaseResponse<>();
        // No response class is registered, which matches the Void result type.
        baseResponse.setResponseClass(null);
        return baseResponse;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // The response is stored only when a success listener is present; if there is none, the
        // result is simply dropped.
        if (getOnServiceSuccessListener() != null) {
            getResponse().setResponse(aVoid);
            getOnServiceSuccessListener().onSuccess(aVoid);
        }
    }

    @Override
    public void onError(CoreError error) {
        // The CoreError is passed on to the caller's error listener.
        if (getOnServiceErrorListener() != null)
            getOnServiceErrorListener().onError(error);
    }
}
