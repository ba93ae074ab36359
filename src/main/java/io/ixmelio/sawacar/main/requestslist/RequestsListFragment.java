package io.ixmelio.sawacar.main.requestslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenex.architecture.core.BaseFragment;
import com.sellenex.architecture.core.BasePresenter;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;

import java.util.ArrayList;

/**
 * Base fragment for screens that show orders in a vertical list. initializeViewsAndData binds the
 * progress bar, the empty-state views and the RecyclerView. It then installs the adapter that the
 * subclass creates through getNewAdapter, starting from an empty list. Subclasses fill the list
 * through getAdapter and toggle the loading and empty-state views.
 */
public abstract class RequestsListFragment<P extends BasePresenter> extends BaseFragment<P>
        implements RequestsListContract.ViewCallback<P>
{
    private RequestsAdapter mAdapter;
    private ProgressBar mPbLoading;
    private ImageView mArrow;
    private ImageView mCar;
    private TextView mEmptyText;
    private TextView mTvEmptyTextView;

    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        RecyclerView rvOrder = view.findViewById(R.id.rv_sent_requests);
        mArrow = view.findViewById(R.id.empty_arrow);
        mCar = view.findViewById(R.id.empty_car);
        mEmptyText = view.findViewById(R.id.empty_request);
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts with an empty list, so the list has a valid adapter before any data
        // arrives; getAdapter returns null until this line has run.
        mAdapter = getNewAdapter(new ArrayList<OrderResponse>());
        rvOrder.setAdapter(mAdapter);
    }



    protected void showLoading(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
        // loading toggles.
        mPbLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showArrow(boolean show) {
        // The arrow, car image and empty message are shown or hidden together as one empty state.
        mArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mCar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mEmptyText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public int getLoadingStatus() {
        // After showLoading has run, this is View.VISIBLE or View.INVISIBLE, so callers can test
        // whether loading is shown.
        return mPbLoading.getVisibility();
    }

    /**
     * Called from initializeViewsAndData with a new empty list.
     */
    protected abstract RequestsAdapter getNewAdapter(ArrayList<OrderResponse> items);

    public RequestsAdapter getAdapter() {
        return mAdapter;
    }

}
