/*
 * Base presenter for order-list screens. It binds the list contract's view and repository types to
 * the core Presenter and also serves as the repository's callback, adding no behaviour of its own.
 */
package io.ixmelio.sawacar.main.requestslist;

import android.content.Context;

import com.sellenex.architecture.core.Presenter;

public abstract class RequestsListPresenter<V extends RequestsListContract.ViewCallback, R extends RequestsListContract.Repository>
                extends Presenter<V, R>
                implements RequestsListContract.Presenter<V, R>,
                RequestsListContract.PresenterCallback
{

    public RequestsListPresenter(Context context) {
        super(context);
    }


}
