/*
 * Builds a GET to the backend's /directions/json path, with the two points as origin and
 * destination query parameters, and has the answer read as a MovementTimeResponse. Unlike the POST
 * services beside it, it sends no body; both points travel in the URL.
 */
package io.ixmelio.sawacar.data.services.api;

import android.content.Context;
import android.net.Uri;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.volley.VolleyService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.MovementTimeResponse;

/**
 * Asks the directions service for the route between two "lat,lng" points; the answer's
 * routes[0].legs[].distance.value are metres.
 */
public class GetMovementTimeApiService extends VolleyService<MovementTimeResponse> {
    private String TAG = GetMovementTimeApiService.class.getSimpleName();
    private String mOrigin;
    private String mDestination;

    public GetMovementTimeApiService(Context context, String origin, String destination,
            OnServiceSuccessListener<MovementTimeResponse> responseServiceListener,
            OnServiceErrorListener onServiceErrorListener) {
        super(context, responseServiceListener, onServiceErrorListener);
        this.mOrigin = origin;
        this.mDestination = destination;
    }

    @Override
    protected BaseRequest prepareRequest() {
        // Uri.encode escapes each point, so "30.04,31.23" is sent as "30.04%2C31.23", and an '&'
        // inside a value cannot split the query into extra parameters.
        return BaseRequest.get(getContext().getString(R.string.backend_base_url),
                "/directions/json?origin=" + Uri.encode(mOrigin) + "&destination=" + Uri.encode(mDestination), TAG);
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<MovementTimeResponse> baseResponse = new BaseResponse<>();
        baseResponse.setResponseClass(MovementTimeResponse.class);
        return baseResponse;
    }
}
