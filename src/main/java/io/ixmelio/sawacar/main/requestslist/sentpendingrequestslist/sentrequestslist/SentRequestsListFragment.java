/*
 * Shows the sent requests as a list and lets the user cancel or preview one. On each start it asks
 * SentRequestsListPresenter to load, then fills the SentPendingRequestsAdapter, toggles the
 * empty-list arrow and passes the count to an outer listener. A cancel goes through a confirmation
 * dialog before the presenter is called, while a tap on an item asks the presenter for a preview
 * intent, which comes back through openActivity.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.help.ReadMore;
import io.ixmelio.sawacar.main.requestslist.RequestsAdapter;
import io.ixmelio.sawacar.main.requestslist.RequestsListFragment;
import io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.SentPendingRequestsAdapter;

import java.util.ArrayList;

public class SentRequestsListFragment extends RequestsListFragment<SentRequestsListPresenter> implements SentRequestsListContract.ViewCallback<SentRequestsListPresenter>, SentPendingRequestsAdapter.OnSentPendingRequestClickListener {
    private OnSentRequestsListFragmentListener mOnSentRequestsListFragmentListener;

    /**
     * The listener is set on the new instance before it is returned; it may be null, and
     * propagateRequestsSize then does nothing.
     */
    public static SentRequestsListFragment getNewInstance(OnSentRequestsListFragmentListener listener) {
        SentRequestsListFragment sentRequestsListFragment = new SentRequestsListFragment();
        sentRequestsListFragment.setOnSentRequestsListFragmentListener(listener);
        return sentRequestsListFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_requests_list;
    }

    @Override
    public SentRequestsListPresenter setUpPresenter() {
        return new SentRequestsListPresenter(getContext());
    }

    @Override
    protected RequestsAdapter getNewAdapter(ArrayList<OrderResponse> items) {
        // Passes this fragment as the click listener, so item taps arrive in
        // onOrderRequestSelected and cancel taps in onOrderRequestCanceled.
        return new SentPendingRequestsAdapter(getContext(), items,this);
    }

    @Override
    protected void initializeViewsAndData(View view) {
        super.initializeViewsAndData(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen fetches the list
        // anew.
        getPresenter().loadSentRequests();
    }

    @Override
    public void showLoadingIndicator(boolean loadingStatus) {
        showLoading(loadingStatus);
    }

    @Override
    public void onSentRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        getAdapter().updateData(requestsList);
        // The arrow shows only when the list is empty or null.
        if (requestsList != null && requestsList.size() > 0)
            showArrow(false);
        else
            showArrow(true);
    }

    @Override
    public void propagateRequestsSize(int requestsSize) {
        if (mOnSentRequestsListFragmentListener != null)
            mOnSentRequestsListFragmentListener.onSentRequestsListRetrieved(requestsSize);
    }

    @Override
    public void displayError(String errorMessage) {
        // Skips the toast when the fragment has no context, as when an error arrives after it is
        // detached.
        if (getContext() != null)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderRequestCanceled(OrderResponse requestForCancel) {
        // Ignores cancel taps while the loading indicator is visible, so no second cancel can
        // start during a load or an earlier cancel.
        if (getLoadingStatus() != View.VISIBLE)
            showConfirmDialog(requestForCancel);

    }

    private void showConfirmDialog(final OrderResponse orderResponse) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.cancel));
        dialogBuilder.setMessage(getString(R.string.cancel_confrimation_msg));
        dialogBuilder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getContext(), getContext().getString(R.string.cancel_request), Toast.LENGTH_SHORT).show();
                // Only the positive button reaches the presenter; it shows the loading indicator,
                // which the presenter hides on success or error.
                getPresenter().cancelRequest(orderResponse);
                dialog.cancel();
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        dialogBuilder.setNeutralButton(getString(R.string.read_more), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the cancellation policy page in ReadMore, passing its address and title as
                // the URL and TITLE extras.
                Intent intent = new Intent(getActivity(), ReadMore.class);
                intent.putExtra("URL", "https://docs.example/cancelation-policy");
                intent.putExtra("TITLE", getString(R.string.cancellation_policy));
                startActivity(intent);
            }
        });


        AlertDialog dialog = dialogBuilder.create();
        // The dialog cannot be dismissed by back or by an outside tap, so it closes only through
        // one of its three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onOrderRequestSelected(OrderResponse requestForPreview) {
        getPresenter().selectRequest(requestForPreview);
    }

    @Override
    public void removeItemById(String id) {
        // Removes only the matching item from the adapter, leaving the rest of the list as loaded.
        getAdapter().removeItemById(id);
    }

    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void setOnSentRequestsListFragmentListener(OnSentRequestsListFragmentListener listener) {
        this.mOnSentRequestsListFragmentListener = listener;
    }


    public interface OnSentRequestsListFragmentListener {
        void onSentRequestsListRetrieved(int requestsSize);


    }


}
