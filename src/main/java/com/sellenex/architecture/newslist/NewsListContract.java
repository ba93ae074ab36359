/*
 * Declares the news list exchange: a repository offering getNewsList(), whose presenter callback
 * type must be PresenterCallback, which receives the list as a News array.
 */
package com.sellenex.architecture.newslist;

import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.data.News;

public interface NewsListContract {

    interface PresenterCallback extends BasePresenterCallback {
        void onNewsListRetrieved(News[] newsList);
    }

    interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void getNewsList();
    }
}
