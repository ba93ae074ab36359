package com.sellenex.architecture.core;

/**
 * Both the view and the repository are attached through setters, not constructors.
 */
public interface BasePresenter<V extends BaseViewCallback, R extends BaseRepository> {

    void setViewCallback(V viewCallback);

    V getViewCallback();

    void setRepository(R repository);

    R getRepository();

    /*
        Clear view references as near as possible B4 the view destroyed
        ------------------------------------------------------------------------------
        Called from the onDestroyView() override in BaseFragment
     */
    void onViewDestroyed();
}
