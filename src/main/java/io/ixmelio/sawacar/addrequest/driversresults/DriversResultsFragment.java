/*
 * Shows the list of drivers matching a ride request. getNewInstance stores the order type and the
 * request as arguments, and initializeViewsAndData builds the list, shows a one-time help overlay
 * and asks the presenter to load results. The presenter then drives the loading, empty and nearby
 * views through the callback methods. A row tap goes from the adapter to the presenter, back to
 * showPopUp, and on to the host's OnDriverSelectedListener. The host activity is expected to
 * implement that listener.
 */
package io.ixmelio.sawacar.addrequest.driversresults;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.requests.OrderRequest;

import java.util.ArrayList;

public class DriversResultsFragment extends BaseFragment<DriversResultPresenter>
        implements DriversResultsContract.ViewCallback<DriversResultPresenter>,
        DriversResultsListAdapter.OnBookRideResultsAdapterListener {

    private ProgressBar mPbLoading;
    private TextView mTvEmptyDriversResult;

    private DriversResultsListAdapter mAdapter;

    private OrderRequest orderRequest;

    /**
     * Set in onAttach only when the host implements the listener; showPopUp checks it for null,
     * while updateRidersResult calls it directly and so requires it.
     */
    private OnDriverSelectedListener mOnDriverSelectedListener;
    private ShowcaseView showcaseView;

    /**
     * Nearby-request view, hidden whenever the empty text is shown.
     */
    private TextView nearByRequest;

    /**
     * Initialize and return DriversResultsFragment instance with proper rideRequest object
     *
     * @param type        the order type ("normal" or "governorate").
     * @param rideRequest which include the data of the request (From, to, car model, etc).
     * @return DriversResultsFragment instance.
     */
    public static DriversResultsFragment
    getNewInstance(String type, Parcelable rideRequest) {

        // Arguments are kept by the framework when the fragment is recreated, so the type and
        // request survive.
        Bundle bundle = new Bundle();
        bundle.putString("order_type", type);
        bundle.putParcelable("ride_request", rideRequest);
        DriversResultsFragment driversResultsFragment = new DriversResultsFragment();
        driversResultsFragment.setArguments(bundle);
        return driversResultsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnDriverSelectedListener) {
            mOnDriverSelectedListener = (OnDriverSelectedListener) context;
        }
    }

    @Override
    public DriversResultPresenter setUpPresenter() {
        return new DriversResultPresenter(getContext());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_riders_result;
    }

    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        mTvEmptyDriversResult = view.findViewById(R.id.tv_empty_riders_result);

        RecyclerView mRvDriversResults = view.findViewById(R.id.rv_riders_result);
        mRvDriversResults.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvDriversResults.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; each result replaces it through
        // updateRidersResult.
        mAdapter = new DriversResultsListAdapter(getContext(), new ArrayList<BigRideResponse>(), this);
        mRvDriversResults.setAdapter(mAdapter);
        nearByRequest = view.findViewById(R.id.nearbyRequest);


        // The help overlay is single-shot, so ShowcaseView does not show it again once dismissed.
        showcaseView = new ShowcaseView.Builder(getActivity())
                .withMaterialShowcase()
                .setContentText(R.string.hlp13)
                .singleShot(4L)
                .setStyle(R.style.CustomShowcaseTheme)
                .build();
        showcaseView.setButtonText(getString(R.string.next));
        showcaseView.show();
        // An alpha of 0 after show() is treated as not being displayed, and the overlay is removed
        // from the layout with GONE.
        if (showcaseView.getAlpha() == 0) {
            showcaseView.setVisibility(View.GONE);
        }

        // Without arguments no load is started, and the loading indicator is never shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String orderType = arguments.getString("order_type");
            orderRequest = arguments.getParcelable("ride_request");
            // The presenter keeps this request, and it is what comes back later in showPopUp.
            getPresenter().getBookingRideResults(orderType, orderRequest);
        }
    }


    @Override
    public void onDriverSelectedListener(BigRideResponse rideResponse) {
        getPresenter().requestRideWithDriver(rideResponse);
    }

    @Override
    public void updateRidersResult(ArrayList<BigRideResponse> resultsList,String requestId) {
        mAdapter.updateResults(resultsList);
        // The request id from the response is handed to the host, which stores it for the detail
        // step.
        mOnDriverSelectedListener.updateOrderRequestId(requestId);
    }

    @Override
    public void toastMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void showLoadingIndicator(boolean show) {
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyDriversResult(boolean visibility) {
        mTvEmptyDriversResult.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // An empty result always hides the nearby option; showing the empty text never turns it
        // on.
        if(visibility){
            nearByRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPopUp(BigRideResponse rideResponse,boolean isNearBy,OrderRequest orderRequest) {
        // The host is reached only if it implemented the listener when attached.
        if(mOnDriverSelectedListener!=null){
            mOnDriverSelectedListener.onDriverSelected(rideResponse,isNearBy,orderRequest);
        }
    }

    @Override
    public void showNearby(boolean visibility) {
        nearByRequest.setVisibility(visibility?View.VISIBLE:View.GONE );
    }


    @Override
    public void displayError(String message) {
        toastMessage(message);
    }


    public interface OnDriverSelectedListener {

        void onDriverSelected(BigRideResponse rideResponse, boolean isNearBy, OrderRequest orderRequest);

        void updateOrderRequestId(String id);
    }

}
