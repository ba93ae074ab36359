/*
 * Connects MainActivity to MainRepository for the nearby-request flow. The activity first passes
 * the request date, which is forwarded to the repository, and then starts the search by id. The
 * repository answers through the callback methods. A found request opens AddRequestActivity with
 * the ride, an empty result opens it with a null ride, and a not-found result shows a toast. All
 * navigation goes through the view callback's goToActivity. The other lifecycle and error hooks
 * have empty bodies.
 */
package io.ixmelio.sawacar.main;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.data.RideResponse;

public class MainPresenter extends Presenter<MainActivity, MainRepository>
        implements MainContract.Presenter<MainActivity, MainRepository>, MainContract.PresenterCallback {
    /**
     * This is the view given to the constructor, and it is used for every navigation and toast
     * call in this class.
     */
    MainContract.ViewCallback mViewCallback;

    public MainPresenter(Context context, MainContract.ViewCallback viewCallback) {
        super(context);
        mViewCallback = viewCallback;
    }

    @Override
    protected MainRepository setUpRepository() {
        return new MainRepository(getContext(), this);
    }

    @Override
    public void onViewsAndDataInitialized() {

    }

    @Override
    public void startSearchForRequest(String requestId) {
        getRepository().startSearchForTheNearbyRequest(requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(CoreError error) {

    }

    @Override
    public void onReceivedRequest(RideResponse requestInfoFromServer) {
        Intent intent = new Intent(getContext(), AddRequestActivity.class);
        intent.putExtra("request_info", requestInfoFromServer);
        mViewCallback.goToActivity(intent, 0);
    }

    @Override
    public void setRequestDate(String requestDate) {
        // Must be called before startSearchForRequest if the search depends on the date;
        // MainActivity calls it first.
        getRepository().setRequestTime(requestDate);
    }

    @Override
    public void onDoesNotContainRequests() {

        Intent intent = new Intent(getContext(), AddRequestActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the "request_info" key is present
        // with a null value.
        intent.putExtra("request_info", (Parcelable) null);
        mViewCallback.goToActivity(intent, 0);
    }

    @Override
    public void onCanNotFound() {
        // This shows a fixed, untranslated message.
        mViewCallback.showToast("not Found");
    }

    @Override
    public void onViewDestroyed() {

    }
}
