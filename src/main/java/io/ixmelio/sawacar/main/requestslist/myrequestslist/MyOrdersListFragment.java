/*
 * Hosts the requests list: it builds a MyOrdersAdapter with itself as click listener, and on every
 * resume it asks its presenter to load both lists. Each loaded list goes to the adapter as its own
 * section, order 0 for single requests and order 1 for repeated ones. The empty-state arrow, car
 * and text show only while both latest lists are empty. Row taps and cancel taps go back to the
 * presenter, whose removal results reach the adapter through removeItemById, and the presenter
 * reads gettingFromNotification to decide whether the total size reaches the
 * OnMyRequestsListFragmentListener.
 */
package io.ixmelio.sawacar.main.requestslist.myrequestslist;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RecycleViewSection;
import io.ixmelio.sawacar.data.RideResponse;

import java.util.ArrayList;

public class MyOrdersListFragment extends BaseFragment<MyOrdersListPresenter>
        implements MyOrdersListContract.ViewCallback<MyOrdersListPresenter>,MyOrdersAdapter.OnMyRequestsClickListener {

    private MyOrdersAdapter mAdapter;
    private ImageView mArrow;
    private ImageView mCar;
    private TextView mEmptyText;
    private boolean isNotification =false;
    private ProgressBar mPbLoading;
    private TextView mTvEmptyTextView;
    private OnMyRequestsListFragmentListener mOnMyRequestsListFragmentListener;
    private int x = 0;


    /**
     * A fragment made without this factory has no listener, and propagateMyRequestsSize then
     * reports nothing.
     */
    public static MyOrdersListFragment getNewInstance(OnMyRequestsListFragmentListener onMyRequestsListFragmentListener) {
        MyOrdersListFragment fragment = new MyOrdersListFragment();
        fragment.setOnMyRequestsListFragmentListener(onMyRequestsListFragmentListener);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_requests_list;
    }

    @Override
    public MyOrdersListPresenter setUpPresenter() {
        return new MyOrdersListPresenter(getContext());
    }

    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        mArrow = view.findViewById(R.id.empty_arrow);
        mCar = view.findViewById(R.id.empty_car);
        mEmptyText = view.findViewById(R.id.empty_request);

        RecyclerView rvSentRequests = view.findViewById(R.id.rv_sent_requests);
        rvSentRequests.setLayoutManager(new LinearLayoutManager(getContext()));


        // The adapter starts with an empty list that it fills itself, so the RecyclerView shows
        // nothing until a load result arrives.
        mAdapter = new MyOrdersAdapter(getContext(),new ArrayList<RideResponse>(),this);
        rvSentRequests.setAdapter(mAdapter);

        // Marks the screen as opened from a notification only when the activity's intent carries a
        // "status" extra equal to "nearby"; any other value, or no extras, leaves it false.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            String status = getActivity().getIntent().getExtras().getString("status");
            if (status != null && status.equals("nearby"))
            isNotification = true;
        }
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        showLoading(active);
    }

    protected void showLoading(boolean active) {
        mPbLoading.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Emptiness of each list's latest result. Both start false, so an empty first result shows the
     * empty state even before the other list arrives.
     */
    private boolean hasMyRequests = false;
    private boolean hasMyRepeatedRequests = false;


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the add-request screen reloads both lists; the
        // repository stops any earlier load before it starts a new one.
        getPresenter().loadMyRequests();
    }

    @Override
    public void propagateMyRequestsSize(int size) {
        if (mOnMyRequestsListFragmentListener != null) {
            mOnMyRequestsListFragmentListener.onMyRequestsListRetrieved(size);
        }
    }


    public void showArrow(boolean show) {
        mArrow.setVisibility(show ? View.VISIBLE:View.INVISIBLE);
        mCar.setVisibility((show ? View.VISIBLE : View.INVISIBLE));
        mEmptyText.setVisibility(show ? View.VISIBLE : View.INVISIBLE );
    }

   @Override
    public void onMyRequestsLoaded(ArrayList<RideResponse> myRequests) {
        // Order 0 puts this section above the repeated requests; an empty list removes the section
        // from the adapter.
        mAdapter.updateDataWithSection(myRequests, new RecycleViewSection(getString(R.string.my_requests), 0));
        hasMyRequests = myRequests.size() > 0;
        if (!hasMyRequests && !hasMyRepeatedRequests ){
           showArrow(true);
        }
        else{
            showArrow(false);
        }
    }

    @Override
    public void onMyRepeatedRequestsLoaded(ArrayList<RideResponse> myRepeatedRequests) {
        mAdapter.updateDataWithSection(myRepeatedRequests, new RecycleViewSection(getString(R.string.my_repeated_requests), 1));
        hasMyRepeatedRequests = myRepeatedRequests.size() > 0;

        // Same check as in onMyRequestsLoaded, so whichever list arrives last decides the empty
        // state.
        if (!hasMyRequests && !hasMyRepeatedRequests) {
            showArrow(true);
        } else {
            showArrow(false);
        }
    }

    @Override
    public void displayError(String error) {

        // Errors that arrive after the fragment has lost its context are dropped and not shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openActivity(Intent intent) {
            startActivity(intent);
    }

    @Override
    public void onMyOrderSelected(RideResponse clickedItem) {
            getPresenter().selectRequest(clickedItem);
    }

    @Override
    public void onMyOrderRemoved(RideResponse selectedItem) {
            getPresenter().removeRequest(selectedItem);
    }

    @Override
    public void removeItemById(String id) { mAdapter.removeItemById(id);
    }
    @Override
    public boolean gettingFromNotification() { return isNotification;
    }


    public interface OnMyRequestsListFragmentListener {
        void onMyRequestsListRetrieved(int size);
    }

    public void setOnMyRequestsListFragmentListener(OnMyRequestsListFragmentListener onMyRequestsListFragmentListener) {
        mOnMyRequestsListFragmentListener = onMyRequestsListFragmentListener;
    }
}
