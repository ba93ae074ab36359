package io.ixmelio.sawacar.main.requestslist.receivedrequestslist;

import io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist.PendingRequestsListFragment;

/**
 * List of the requests drivers sent to the user: the pending list on GetRequestsFirebaseService's
 * received bucket (state 2, also the "order_source" of a preview), its count told to its own
 * listener.
 */
public class ReceivedRequestsListFragment extends PendingRequestsListFragment {
    private OnReceivedRequestsListFragmentListener mOnReceivedRequestsListFragmentListener;

    /**
     * The listener is set on this class's own field, not through the inherited setter. The pending
     * listener therefore stays null, and the count reaches only onReceivedRequestsListRetrieved.
     */
    public static ReceivedRequestsListFragment getNewInstance(OnReceivedRequestsListFragmentListener listener) {
        ReceivedRequestsListFragment fragment = new ReceivedRequestsListFragment();
        fragment.mOnReceivedRequestsListFragmentListener = listener;
        return fragment;
    }

    @Override
    protected int getRequestState() {
        // Also sent as "order_source"; MapsActivity then loads the trip from its sent branch.
        return 2;
    }

    @Override
    public void propagateRequestsSize(int requestsSize) {
        // A fragment created with a null listener reports nothing.
        if (mOnReceivedRequestsListFragmentListener != null)
            mOnReceivedRequestsListFragmentListener.onReceivedRequestsListRetrieved(requestsSize);
    }

    /**
     * Extends the pending listener only so that getNewInstance(this) from a listener of both picks
     * this class's overload over the inherited one.
     */
    public interface OnReceivedRequestsListFragmentListener extends OnPendingRequestsListFragmentListener {
        void onReceivedRequestsListRetrieved(int size);
    }
}
