/*
 * A base fragment that wires a presenter to the view lifecycle. onCreate gets the presenter from
 * the subclass's setUpPresenter and retains the instance, and onCreateView inflates
 * getLayoutResource. onViewCreated registers this fragment as the presenter's view callback before
 * initializeViewsAndData runs, and onDestroyView tells the presenter its view is gone.
 */
package com.sellenex.architecture.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellenex.architecture.utils.ObjectUtil;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseViewCallback<P> {

    private P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created once, because a retained fragment skips onCreate when its
        // activity is recreated, so the same presenter survives configuration changes.
        mPresenter = this.setUpPresenter();

        // Avoid fragment re-creation on screen orientation changes
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If setUpPresenter returned null, the presenter gets no view callback, yet
        // initializeViewsAndData still runs.
        if (!ObjectUtil.isNull(this.mPresenter))
            this.mPresenter.setViewCallback(this);

        this.initializeViewsAndData(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mPresenter != null)
            mPresenter.onViewDestroyed();
    }

    @Override
    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    /*
    * Warning: castInterface operator should be used to cast to view only if
    * the view is the direct parent to avoid runtime error in the cast operation
    * **/
    @SuppressWarnings("unchecked")
    protected <T> T castInterface(Context context, Class<T> cls) {
        return (T) context;
    }

    protected abstract int getLayoutResource();

    protected abstract void initializeViewsAndData(View view);
}
