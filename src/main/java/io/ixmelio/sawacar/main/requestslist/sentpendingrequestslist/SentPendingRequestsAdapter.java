/*
 * Builds the rows for the pending-style request lists. Each row first gets RequestsAdapter's base
 * binding, then a departure time, a cancel button and a row click. Both taps forward the order
 * bound at that position to the one listener given at construction. When that listener is null,
 * taps do nothing. The holder adds only the cancel button to the views that RequestViewHolder
 * already finds.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.main.requestslist.RequestViewHolder;
import io.ixmelio.sawacar.main.requestslist.RequestsAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the sent, pending and received lists: the order as RequestsAdapter binds it, a cancel
 * control and a row click.
 */
public class SentPendingRequestsAdapter extends RequestsAdapter<SentPendingRequestsAdapter.SentPendingRequestViewHolder> {

    /**
     * Receives both the cancel tap and the row tap; it may be null, and every tap checks for that.
     */
    private final OnSentPendingRequestClickListener mOnSentPendingRequestClickListener;

    public SentPendingRequestsAdapter(Context context, ArrayList<OrderResponse> items,
                                      OnSentPendingRequestClickListener onSentPendingRequestClickListener) {
        super(context, items);
        mOnSentPendingRequestClickListener = onSentPendingRequestClickListener;
    }

    @Override
    public SentPendingRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_sent_pending_request, parent, false);
        return new SentPendingRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SentPendingRequestViewHolder holder, int position) {
        // The base binding runs first, so the fields set below add to or override what it wrote.
        super.onBindViewHolder(holder, position);
        // Declared final so the anonymous click listeners below capture the order bound at this
        // position.
        final OrderResponse orderResponse = getItems().get(position);
        // The driver's departure time, in the base adapter's fixed English format.
        if (orderResponse.getDriver() != null && orderResponse.getDriver().getRideInfo() != null)
            holder.tvMovementTime.setText(mTimeDateFormat.format(new Date(orderResponse.getDriver().getRideInfo().getWhen())));
        else
            holder.tvMovementTime.setText("");
        // Listeners are set again on every bind because a reused holder still carries the previous
        // row's listener and order.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSentPendingRequestClickListener != null)
                    mOnSentPendingRequestClickListener.onOrderRequestCanceled(orderResponse);
            }
        });
        // A tap anywhere on the row selects the order, which the list turns into a preview.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSentPendingRequestClickListener != null)
                    mOnSentPendingRequestClickListener.onOrderRequestSelected(orderResponse);
            }
        });
    }

    public static class SentPendingRequestViewHolder extends RequestViewHolder {
        public Button btnCancel;

        public SentPendingRequestViewHolder(View itemView) {
            super(itemView);
            btnCancel = itemView.findViewById(R.id.btn_cancel);
        }
    }

    /**
     * Adds cancel to the base listener; the inherited selection callback serves the row click.
     */
    public interface OnSentPendingRequestClickListener extends OnRequestClickListener {
        void onOrderRequestCanceled(OrderResponse orderResponse);
    }
}
