/*
 * The view-side contract; BaseFragment builds its presenter with setUpPresenter during onCreate.
 */
package com.sellenex.architecture.core;

public interface BaseViewCallback<P extends BasePresenter> {

    void setPresenter(P presenter);

    P setUpPresenter();

    P getPresenter();

}
