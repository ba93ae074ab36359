/*
 * Sends one POST to /updateDropOffLocation on the backend_base_url host, with the
 * UpdateDropOffRequest serialized to JSON by Gson, and has the answer read as a RideDetails for
 * the success listener. The request object is held from construction and is serialized only when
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
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.requests.UpdateDropOffRequest;

/**
 * Posts a new drop-off for a rider's request matched with a driver's offer; the answer carries the
 * new route, distance, arrival time and cost.
 */
public class UpdateDropOffLocationApiService extends VolleyService<RideDetails> {
    private String TAG = UpdateDropOffLocationApiService.class.getSimpleName();
    private UpdateDropOffRequest mUpdateDropOffRequest;

    public UpdateDropOffLocationApiService(Context context, UpdateDropOffRequest updateDropOffRequest, OnServiceSuccessListener<RideDetails> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mUpdateDropOffRequest = updateDropOffRequest;
    }

    @Override
    protected BaseRequest prepareRequest() {
        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                .setUri("/updateDropOffLocation")
                .setBody(new Gson().toJson(mUpdateDropOffRequest))
                .setOperationTag(TAG).build();
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<RideDetails> baseResponse = new BaseResponse<>();
        // The reply is read into RideDetails, whose field names must match the backend's JSON for
        // the new route and cost to be filled.
        baseResponse.setResponseClass(RideDetails.class);
        return baseResponse;
    }
}
