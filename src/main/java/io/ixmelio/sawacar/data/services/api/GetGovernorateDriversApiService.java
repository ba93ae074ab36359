/*
 * Sends the OrderRequest as a Gson JSON body by POST to /getGovernorateDrivers on the
 * backend_base_url host, and has the answer read as a DriverResultContainer for the success
 * listener. The class matches GetNormalDriversApiService except for the path, so both take the
 * same OrderRequest shape and give the same result type.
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
import io.ixmelio.sawacar.data.DriverResultContainer;
import io.ixmelio.sawacar.data.requests.OrderRequest;

/**
 * Posts a governorate (intercity) ride order to the drivers search; the order is kept as one of
 * the rider's requests and the answer holds its id and the drivers' offers that fit it.
 */
public class GetGovernorateDriversApiService extends VolleyService<DriverResultContainer> {
    private String TAG = GetGovernorateDriversApiService.class.getSimpleName();
    private OrderRequest mOrderRequest;

    public GetGovernorateDriversApiService(Context context, OrderRequest orderRequest, OnServiceSuccessListener<DriverResultContainer> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mOrderRequest = orderRequest;
    }

    @Override
    protected BaseRequest prepareRequest() {
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/getGovernorateDrivers")
                .setBody(new Gson().toJson(mOrderRequest))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<DriverResultContainer> baseResponse = new BaseResponse<>();
        // The answer is read into this class, so its fields must keep the backend's JSON names to
        // be filled.
        baseResponse.setResponseClass(DriverResultContainer.class);
        return baseResponse;
    }
}
