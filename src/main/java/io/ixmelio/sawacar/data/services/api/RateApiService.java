/*
 * Sends one POST to /rate on the backend_base_url host, with the RateRequest serialized by Gson as
 * the body, and reports the outcome to the given listeners. The request is read only when
 * prepareRequest runs.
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
import io.ixmelio.sawacar.data.requests.RateRequest;

/**
 * Posts a trip rating. No response body, so results are typed Void.
 */
public class RateApiService extends VolleyService<Void> {
    private String TAG = RateApiService.class.getSimpleName();
    private RateRequest mRateRequest;

    public RateApiService(Context context, RateRequest rateRequest, OnServiceSuccessListener<Void> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mRateRequest = rateRequest;
    }

    @Override
    protected BaseRequest prepareRequest() {
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/rate")
                .setBody(new Gson().toJson(mRateRequest))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<Void> baseResponse = new BaseResponse<>();
        // With no response class, success is only a signal, and the value passed on can only be
        // null.
        baseResponse.setResponseClass(null);
        return baseResponse;
    }
}
