/*
 * Fetches the news list by starting a GetNewsListService with two anonymous listeners that pass
 * its outcome to the presenter callback. An array of News goes to onNewsListRetrieved, and a
 * CoreError goes to onError.
 */
package com.sellenex.architecture.data;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.newslist.NewsListContract;
import com.sellenex.architecture.services.GetNewsListService;

public class NewsListRepository extends Repository<NewsListContract.PresenterCallback> implements NewsListContract.Repository<NewsListContract.PresenterCallback> {

    public NewsListRepository(Context context) {
        super(context);
    }

    @Override
    public void getNewsList() {
        OnServiceSuccessListener<News[]> onSuccessListener = new OnServiceSuccessListener<News[]>() {
            @Override
            public void onSuccess(News[] response) {
                // getPresenterCallback is read when the service answers, not when the request
                // starts, so whichever callback is set at that moment receives the result.
                getPresenterCallback().onNewsListRetrieved(response);
            }
        };

        OnServiceErrorListener onErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        new GetNewsListService(getContext(), onSuccessListener, onErrorListener).start();
    }
}
