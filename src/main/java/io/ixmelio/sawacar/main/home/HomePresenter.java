/*
 * Runs the home screen: onStart shows a loading overlay, then each of four list-size callbacks
 * stores its count. Once all four counts are known, the overlay is hidden. On the first such round
 * after initialization, the add-request screen opens if every list is empty. When the sent list is
 * empty and a trip id is stored under "unrated_trips", that trip is loaded from history and the
 * rating screen opens. A confirmed rating comes back through onActivityResult and goes to
 * HomeRepository.submitRate, and on success the stored id is cleared.
 */
package io.ixmelio.sawacar.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.data.services.firebase.GetTripFromHistoryFirebaseService;
import io.ixmelio.sawacar.popup.RatingActivity;

public class HomePresenter extends Presenter<HomeFragment, HomeRepository>
        implements HomeContract.Presenter<HomeFragment, HomeRepository>,
                   HomeContract.PresenterCallback
{
    /**
     * Request codes let onActivityResult tell which launched screen is answering; only
     * REQUEST_CODE_RATE is acted on there.
     */
    private final int REQUEST_CODE_ADD_REQUEST = 1;
    private final int REQUEST_CODE_RATE = 2;
    /**
     * Marks a count that has not been reported yet; list sizes are zero or more, so -1 cannot be
     * mistaken for one.
     */
    private final int INVALID_SIZE = -1;
    private int mNumberOfSentRequests = INVALID_SIZE;
    private int mNumberOfPendingRequests = INVALID_SIZE;
    private int mNumberOfMyRequests = INVALID_SIZE;
    private int mNumberOfReceivedRequests = INVALID_SIZE;
    /**
     * One-shot flag: onViewsAndDataInitialized sets it, and the first round with all four counts
     * known clears it. So the automatic add-request screen opens at most once per initialization.
     */
    private boolean openNewRequestIfNoRequests = false;

    public HomePresenter(Context context) {
        super(context);
    }

    @Override
    protected HomeRepository setUpRepository() {
        return new HomeRepository(getContext());
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void addRequest() {
        Intent intent = new Intent(getContext(), AddRequestActivity.class);
        // The result for REQUEST_CODE_ADD_REQUEST has no case in onActivityResult, so whatever the
        // add-request screen returns is ignored here.
        getViewCallback().goToActivity(intent, REQUEST_CODE_ADD_REQUEST);
    }

    @Override
    public void onViewsAndDataInitialized() {
        openNewRequestIfNoRequests = true;
    }

    @Override
    public void onStart() {
        // The spinner and overlay stay up until openNewRequestIfNoRequests sees all four counts
        // set.
        getViewCallback().showLoadingIndication(true);
        getViewCallback().showOverlay(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_RATE:
                // Only an OK result is read for the "rate_request" extra; any other result leaves
                // the stored unrated trip in place for the next prompt.
                if(resultCode == Activity.RESULT_OK) {
                    RateRequest rateRequest = intent.getParcelableExtra("rate_request");
                    // The spinner stays on until the repository answers through onRateSubmitted or
                    // onError, which both turn it off.
                    getViewCallback().showLoadingIndication(true);
                    getRepository().submitRate(rateRequest);
                }
                break;
        }
    }

    @Override
    public void onSentRequestsListRetrieved(int size) {
        mNumberOfSentRequests = size;
        // An empty sent list first offers the stored unrated trip; the check below runs for every
        // count.
        if(mNumberOfSentRequests == 0) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The id stays stored until onRateSubmitted clears it, so the prompt can come back
            // each time the sent list is reported empty.
            String unratedTripId = sharedPreferences.getString("unrated_trips", null);
            if (unratedTripId != null) {
                OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<OrderResponse>() {
                    @Override
                    public void onSuccess(OrderResponse orderResponse) {
                        final Intent intent = new Intent(FacebookSdk.getApplicationContext(), RatingActivity.class);
                        Gson gson = new Gson();
                        // The trip reaches the rating screen as a Gson JSON string under
                        // "request_response", not as a parcelable object.
                        String requestResponseStr = gson.toJson(orderResponse);
                        intent.putExtra("request_response", requestResponseStr);
                        getViewCallback().openRatingScreen(intent, REQUEST_CODE_RATE);
                    }
                };
                // A failed history lookup does nothing: no prompt, no toast, and the stored id
                // remains for the next empty sent list.
                OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
                    @Override
                    public void onError(CoreError coreError) {

                    }
                };
                // Looks the stored trip up under the history child named by the
                // requests_history_child string; success opens the rating screen with
                // REQUEST_CODE_RATE.
                GetTripFromHistoryFirebaseService firebaseService = new GetTripFromHistoryFirebaseService(getContext(), unratedTripId, getContext().getString(R.string.requests_history_child), onServiceSuccessListener, onServiceErrorListener);
                firebaseService.start();
            }
        }
        openNewRequestIfNoRequests(mNumberOfSentRequests, mNumberOfPendingRequests, mNumberOfMyRequests, mNumberOfReceivedRequests);
    }

    /**
     * Like the other size callbacks, this stores its count and re-runs the check, so the four may
     * arrive in any order and the last one to arrive decides.
     */
    @Override
    public void onMyRequestsListRetrieved(int size) {
        mNumberOfMyRequests = size;
        openNewRequestIfNoRequests(mNumberOfSentRequests, mNumberOfPendingRequests, mNumberOfMyRequests, mNumberOfReceivedRequests);
    }

    @Override
    public void onReceivedRequestsListRetrieved(int size) {
        mNumberOfReceivedRequests = size;
        openNewRequestIfNoRequests(mNumberOfSentRequests, mNumberOfPendingRequests, mNumberOfMyRequests, mNumberOfReceivedRequests);
    }

    @Override
    public void onPendingRequestsListRetrieved(int size) {
        mNumberOfPendingRequests = size;
        openNewRequestIfNoRequests(mNumberOfSentRequests, mNumberOfPendingRequests, mNumberOfMyRequests, mNumberOfReceivedRequests);
    }

    /**
     * Example: sent 0, pending 0, my 0, received -1 leave the overlay up. When received arrives as
     * 0, the overlay hides and, with the flag set, addRequest runs; had received been 3, only the
     * flag would be cleared. The method is synchronized, so the flag test and reset are not
     * interleaved between two callers.
     */
    private synchronized void openNewRequestIfNoRequests(int numberOfSentRequests, int numberOfPendingRequests, int numberOfMyRequests, int numberOfReceivedRequests) {
        if (numberOfSentRequests != INVALID_SIZE && numberOfPendingRequests != INVALID_SIZE && numberOfMyRequests != INVALID_SIZE && numberOfReceivedRequests != INVALID_SIZE) {
            getViewCallback().showLoadingIndication(false);
            getViewCallback().showOverlay(false);
            // With the flag already cleared, a complete round only hides the overlay.
            if (! openNewRequestIfNoRequests) {
                return;
            }
            else if (numberOfSentRequests == 0 && numberOfPendingRequests == 0 && numberOfMyRequests == 0 && numberOfReceivedRequests == 0) {
                addRequest();
            }
            openNewRequestIfNoRequests = false;
        }
    }

    boolean openRequestState() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        // Defaults to true when the preference was never written.
        return sharedPreferences.getBoolean("open_add_request", true);
    }

    @Override
    public void onRateSubmitted() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing null removes the key, so the next empty sent list finds no trip to rate; apply()
        // saves in the background.
        editor.putString("unrated_trips", null);
        editor.apply();
        getViewCallback().showLoadingIndication(false);

    }

    @Override
    public void onError(CoreError coreError) {
        // Shared failure path for the repository: stops the spinner and shows the error message in
        // a short toast.
        getViewCallback().showLoadingIndication(false);
        Toast.makeText(getContext(), coreError.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
