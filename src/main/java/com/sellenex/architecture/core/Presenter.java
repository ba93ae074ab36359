package com.sellenex.architecture.core;

import android.content.Context;

/**
 * Builds its repository on creation and, when it is itself the repository's presenter callback,
 * hands itself to it. The view is attached later through setViewCallback.
 */
public abstract class Presenter<V extends BaseViewCallback, R extends BaseRepository>
        implements BasePresenter<V, R> {

    private final Context mContext;
    private V mViewCallback;
    private R mRepository;

    public Presenter(Context context) {
        mContext = context;
        // This runs from the Presenter constructor, so a subclass's setUpRepository sees none of
        // its own fields set yet; only getContext is.
        setRepository(setUpRepository());
    }

    protected abstract R setUpRepository();

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setViewCallback(V viewCallback) {
        mViewCallback = viewCallback;
    }

    @Override
    public V getViewCallback() {
        return mViewCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setRepository(R repository) {
        mRepository = repository;
        // A null repository, or a presenter that is not a BasePresenterCallback, leaves the
        // repository's callback as it was.
        if (repository != null && this instanceof BasePresenterCallback)
            repository.setPresenterCallback((BasePresenterCallback) this);
    }

    @Override
    public R getRepository() {
        return mRepository;
    }
}
