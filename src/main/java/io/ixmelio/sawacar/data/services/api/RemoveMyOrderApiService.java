/*
 * Sends one POST to /removeMyOrder on the backend_base_url host, with the CancelRequestObject
 * serialized to JSON by Gson, and reports the outcome to the listeners. The object is held from
 * construction and is read only when the request is prepared.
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
import io.ixmelio.sawacar.data.CancelRequestObject;

/**
 * Posts the removal of one of the user's own requests. No response body, so results are typed Void.
 */
public class RemoveMyOrderApiService extends VolleyService<Void> {
    private String TAG = RemoveMyOrderApiService.class.getSimpleName();
    private CancelRequestObject mCancelRequestObject;

    public RemoveMyOrderApiService(Context context, CancelRequestObject cancelRequestObject, OnServiceSuccessListener<Void> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mCancelRequestObject = cancelRequestObject;
    }

    @Override
    protected BaseRequest prepareRequest() {
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/removeMyOrder")
                .setBody(new Gson().toJson(mCancelRequestObject))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<Void> baseResponse = new BaseResponse<>();
        // No class to read into, so the success listener only learns that the call finished, with
        // a null value.
        baseResponse.setResponseClass(null);
        return baseResponse;
    }
}
