/*
 * Sits between the request-info fragment and its repository. It shows the loading indicator and
 * starts the riders-numbers load. On success or error it passes the list or message to the view
 * and hides the indicator. It also turns Google client failures into a toast and stops the
 * repository's load when the view is destroyed.
 */
package io.ixmelio.sawacar.addrequest.requestinfo;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import java.util.ArrayList;

public class MainRequestInfoPresenter extends Presenter<MainRequestInfoFragment, MainRequestInfoRepository> implements
        MainRequestInfoContract.Presenter<MainRequestInfoFragment, MainRequestInfoRepository>,
        MainRequestInfoContract.PresenterCallback{

    public MainRequestInfoPresenter(Context context) {
        super(context);
    }

    @Override
    protected MainRequestInfoRepository setUpRepository() {
      return new MainRequestInfoRepository(getContext());
    }

    @Override
    public void onGoogleClientConnectionFailed(ConnectionResult connectionResult) {
        // The connection result's own error message is what the user sees.
        getViewCallback().displayToastMessage(connectionResult.getErrorMessage());
    }

    @Override
    public void onViewDestroyed() {
        // The list loads again when the recreated tabs are ready.
        getRepository().stopLoadingRidersNumbers();
    }

    @Override
    public void startLoadingData() {
        // The indicator is hidden in onRidersNumbersLoaded, or in onError.
        getViewCallback().showLoadingIndicator(true);
        getRepository().loadRidersNumbers();
    }

    @Override
    public void onRidersNumbersLoaded(ArrayList<String> ridersNumbersList) {
        getViewCallback().updateRidersNumber(ridersNumbersList);
        getViewCallback().showLoadingIndicator(false);
    }

    @Override
    public void onError(CoreError coreError) {
        // Errors can arrive after the view is gone, so the view callback is checked before use.
        if (getViewCallback() != null) {
          getViewCallback().displayError(coreError.getMessage());
          getViewCallback().showLoadingIndicator(false);
        }
    }
}
