/*
 * Shows one request bucket in a list and routes user actions to PendingRequestsListPresenter. On
 * every start it asks the presenter to load the bucket named by getRequestState, which subclasses
 * override. The presenter then calls back with the loading state, the list, its size, errors and
 * removed ids. Rows come from SentPendingRequestsAdapter with this fragment as their listener. A
 * row tap becomes a preview intent built by the presenter, and a cancel tap becomes a confirmation
 * dialog followed by a cancel call. The host hears only the list size, through the listener passed
 * to getNewInstance.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist;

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

/**
 * List of the requests the user sent that still wait for the driver's answer; a row click previews
 * the request and a cancel action asks for confirmation first.
 */
public class PendingRequestsListFragment extends RequestsListFragment<PendingRequestsListPresenter> implements PendingRequestsListContract.ViewCallback<PendingRequestsListPresenter>, SentPendingRequestsAdapter.OnSentPendingRequestClickListener {
    /**
     * The host that is told list sizes; while it is null, sizes go nowhere.
     */
    private OnPendingRequestsListFragmentListener mOnPendingRequestsListFragmentListener;

    public static PendingRequestsListFragment getNewInstance(OnPendingRequestsListFragmentListener listener) {
        PendingRequestsListFragment fragment = new PendingRequestsListFragment();
        fragment.setOnPendingRequestsListFragmentListener(listener);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_requests_list;
    }

    @Override
    public PendingRequestsListPresenter setUpPresenter() {
        return new PendingRequestsListPresenter(getContext());
    }

    @Override
    protected RequestsAdapter getNewAdapter(ArrayList<OrderResponse> items) {
        // Passing this makes the fragment receive both the cancel and the select taps from every
        // row.
        return new SentPendingRequestsAdapter(getContext(), items, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart fetches the bucket again each time the fragment starts; the
        // presenter's onViewDestroyed stops the running service.
        getPresenter().loadPendingRequests(getRequestState());
    }

    /**
     * GetRequestsFirebaseService's state for the sent bucket; also the "order_source" of a preview.
     */
    protected int getRequestState() {
        return 3;
    }

    @Override
    public void showLoadingIndicator(boolean loadingStatus) {
        showLoading(loadingStatus);
    }

    @Override
    public void onPendingRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        // The adapter's rows are replaced wholesale by the loaded list.
        getAdapter().updateData(requestsList);
        // The arrow hint is shown only when the bucket is empty.
        showArrow(requestsList.isEmpty());
    }

    @Override
    public void propagateRequestsSize(int requestsSize) {
        if (mOnPendingRequestsListFragmentListener != null)
            mOnPendingRequestsListFragmentListener.onPendingRequestsListRetrieved(requestsSize);
    }

    @Override
    public void displayError(String errorMessage) {
        // An error that arrives after the fragment has lost its context cannot show a Toast, so it
        // is dropped.
        if (getContext() != null)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderRequestCanceled(OrderResponse requestForCancel) {
        // Not while a load or a cancel is running (the spinner shows).
        if (getLoadingStatus() != View.VISIBLE)
            showConfirmDialog(requestForCancel);
    }

    private void showConfirmDialog(final OrderResponse orderResponse) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.cancel));
        dialogBuilder.setMessage(getString(R.string.cancel_confrimation_msg));
        // Confirming shows a short notice and asks the presenter to cancel. The presenter shows
        // the spinner, so further cancel taps are ignored until the answer comes.
        dialogBuilder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getContext(), getString(R.string.cancel_request), Toast.LENGTH_SHORT).show();
                getPresenter().cancelRequest(orderResponse);
                dialog.cancel();
            }
        });
        // Declining only closes the dialog; nothing is sent.
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        // The neutral button opens ReadMore with the cancellation policy page and title instead of
        // acting on the request.
        dialogBuilder.setNeutralButton(getString(R.string.read_more), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ReadMore.class);
                intent.putExtra("URL", "https://docs.example/cancelation-policy");
                intent.putExtra("TITLE", getString(R.string.cancellation_policy));
                startActivity(intent);
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        // Back and outside taps are both disabled, so the user has to pick one of the three
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onOrderRequestSelected(OrderResponse requestForPreview) {
        // The presenter builds the map preview intent and hands it back through openActivity.
        getPresenter().selectRequest(requestForPreview);
    }

    @Override
    public void removeItemById(String id) {
        // Called after a successful cancel with the cancelled order's id.
        getAdapter().removeItemById(id);
    }

    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void setOnPendingRequestsListFragmentListener(OnPendingRequestsListFragmentListener listener) {
        this.mOnPendingRequestsListFragmentListener = listener;
    }

    public interface OnPendingRequestsListFragmentListener {
        void onPendingRequestsListRetrieved(int size);
    }
}
