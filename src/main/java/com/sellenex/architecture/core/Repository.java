package com.sellenex.architecture.core;

import android.content.Context;

/**
 * Runs services for its presenter and reports their results through the presenter callback.
 */
public abstract class Repository<P extends BasePresenterCallback> implements BaseRepository<P> {

    private final Context mContext;
    /**
     * Null until setPresenterCallback; Presenter sets it when the presenter itself implements
     * BasePresenterCallback.
     */
    private P mPresenterCallback;

    public Repository(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setPresenterCallback(P callback) {
        mPresenterCallback = callback;
    }

    @Override
    public P getPresenterCallback() {
        return mPresenterCallback;
    }
}
