package io.ixmelio.sawacar.main.requestslist.receivedrequestslist;

import android.content.DialogInterface;
import android.content.Intent;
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
 * List of the requests drivers sent to the user; a row click previews
 * the request and a cancel action asks for confirmation first.
 */
public class ReceivedRequestsListFragment extends RequestsListFragment<ReceivedRequestsListPresenter> implements ReceivedRequestsListContract.ViewCallback<ReceivedRequestsListPresenter>, SentPendingRequestsAdapter.OnSentPendingRequestClickListener {
    private OnReceivedRequestsListFragmentListener mOnReceivedRequestsListFragmentListener;

    public static ReceivedRequestsListFragment getNewInstance(OnReceivedRequestsListFragmentListener listener) {
        ReceivedRequestsListFragment fragment = new ReceivedRequestsListFragment();
        fragment.setOnReceivedRequestsListFragmentListener(listener);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_requests_list;
    }

    @Override
    public ReceivedRequestsListPresenter setUpPresenter() {
        return new ReceivedRequestsListPresenter(getContext());
    }

    @Override
    protected RequestsAdapter getNewAdapter(ArrayList<OrderResponse> items) {
        return new SentPendingRequestsAdapter(getContext(), items, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().loadReceivedRequests();
    }

    @Override
    public void showLoadingIndicator(boolean loadingStatus) {
        showLoading(loadingStatus);
    }

    @Override
    public void onReceivedRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        getAdapter().updateData(requestsList);
        showArrow(requestsList.isEmpty());
    }

    @Override
    public void propagateRequestsSize(int requestsSize) {
        if (mOnReceivedRequestsListFragmentListener != null)
            mOnReceivedRequestsListFragmentListener.onReceivedRequestsListRetrieved(requestsSize);
    }

    @Override
    public void displayError(String errorMessage) {
        if (getContext() != null)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderRequestCanceled(OrderResponse requestForCancel) {
        // Not while a load or a cancel is running (the spinner shows).
        if (getLoadingStatus() != 0)
            showConfirmDialog(requestForCancel);
    }

    private void showConfirmDialog(final OrderResponse orderResponse) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.cancel));
        dialogBuilder.setMessage(getString(R.string.cancel_confrimation_msg));
        dialogBuilder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getContext(), getString(R.string.cancel_request), Toast.LENGTH_SHORT).show();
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
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), ReadMore.class);
                intent.putExtra("URL", "https://docs.example/cancelation-policy");
                intent.putExtra("TITLE", getString(R.string.cancellation_policy));
                startActivity(intent);
            }
        });
        AlertDialog dialog = dialogBuilder.create();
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
        getAdapter().removeItemById(id);
    }

    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void setOnReceivedRequestsListFragmentListener(OnReceivedRequestsListFragmentListener listener) {
        this.mOnReceivedRequestsListFragmentListener = listener;
    }

    public interface OnReceivedRequestsListFragmentListener {
        void onReceivedRequestsListRetrieved(int size);
    }
}
