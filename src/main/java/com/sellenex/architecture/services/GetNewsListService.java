/*
 * Fetches the news list with a single GET; VolleyService parses the JSON reply into a News array
 * and passes it to the success listener.
 */
package com.sellenex.architecture.services;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.data.News;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.volley.VolleyService;

import io.ixmelio.sawacar.R;

/**
 * GETs the news list (a JSON array) from the backend named by the backend_base_url setting.
 */
public class GetNewsListService extends VolleyService<News[]> {
    /**
     * The simple class name doubles as the request's Volley tag.
     */
    private static final String TAG = GetNewsListService.class.getSimpleName();

    public GetNewsListService(Context context, OnServiceSuccessListener<News[]> onServiceSuccessListener,
                              OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    protected BaseRequest prepareRequest() {
        // getUrl joins the configured base URL and "/news" with one slash, so a base ending in
        // "api/" yields "api/news".
        return BaseRequest.get(getContext().getString(R.string.backend_base_url), "/news", TAG);
    }

    @Override
    protected BaseResponse prepareResponse() {
        BaseResponse<News[]> response = new BaseResponse<>();
        // An array class lets Gson read a top-level JSON array, and it matches the News[] type
        // that VolleyService casts to.
        response.setResponseClass(News[].class);
        return response;
    }
}
