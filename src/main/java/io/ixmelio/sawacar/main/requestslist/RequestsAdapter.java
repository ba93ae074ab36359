/*
 * Base RecyclerView adapter for order lists. Subclasses supply the row holder, and
 * onBindViewHolder fills it from the order's driver, that driver's user, vehicle and location, and
 * the ride cost. The item list is held by reference. It is replaced, emptied or shortened through
 * updateData, clearAdapter and removeItemById, each refreshing the whole list with
 * notifyDataSetChanged.
 */
package io.ixmelio.sawacar.main.requestslist;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.CircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * VH is bounded by RequestViewHolder so the shared binding can reach its view fields in any
 * subclass holder.
 */
public abstract class RequestsAdapter<VH extends RequestViewHolder> extends RecyclerView.Adapter<VH>
{
    /**
     * 12-hour time with English AM/PM markers whatever the device locale: 21:05 formats as 09:05
     * PM.
     */
    protected SimpleDateFormat mTimeDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    private ArrayList<OrderResponse> mItems;
    private Context mContext;

    public RequestsAdapter(Context context, ArrayList<OrderResponse> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // RecyclerView passes positions below getItemCount, so the lookup stays inside the list.
        OrderResponse orderResponse = getItems().get(position);
        BigRideResponse bigRideResponse = orderResponse.getDriver();
        // Without a driver, the row is cleared of what the recycled holder showed before.
        if (bigRideResponse != null) {
            User userResponse = bigRideResponse.getUser();
            if (userResponse != null) {

                String userPhotoUrl = userResponse.getImageUrl();
                if (userPhotoUrl != null && ! userPhotoUrl.isEmpty()) {
                    userPhotoUrl = userPhotoUrl.replace("http://", "https://");
                    Picasso.with(mContext).load(userPhotoUrl)
                            .placeholder(R.drawable.progress_placeholder)
                            .transform(new CircleTransform())
                            .into(holder.ivUserPhoto);
                }
                else {
                    // A null or empty URL loads the bundled placeholder image through the same
                    // progress placeholder and CircleTransform.
                    Picasso.with(mContext).load(R.drawable.img_placeholder)
                            .placeholder(R.drawable.progress_placeholder)
                            .transform(new CircleTransform())
                            .into(holder.ivUserPhoto);
                }

                holder.tvUserName.setText(userResponse.getFirstName() + " " + userResponse.getLastName());
            }
            // The user null check is repeated so a driver without a user still gets the non-smoker
            // icon.
            if (userResponse != null && userResponse.getIsSmoking()) {
                holder.ivSmoker.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.smoke));
            } else {
                holder.ivSmoker.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.not_smoker));
            }
            // The bags icon is hidden on every row that has a driver.
            holder.ivBags.setVisibility(View.GONE);
            if (bigRideResponse.getVehicle() != null) {
                holder.tvCarModel.setText(bigRideResponse.getVehicle().getName());
            }
            // Example: a cost of 50 shows as 50, a space, then the currency_egypt string.
            holder.expectedCostValue.setText(orderResponse.getRideInfo().getCost() + " " + getContext().getString(R.string.currency_egypt));
            OrderLocation location = bigRideResponse.getLocation();
            if (location != null) {
                if (location.getFrom() != null) {
                    holder.tvStartLocation.setText(location.getFrom().getName());
                }
                if (location.getTo() != null) {
                    holder.tvDestinationLocation.setText(location.getTo().getName());
                }
            }
        } else {
            Picasso.with(mContext).load(R.drawable.img_placeholder)
                    .transform(new CircleTransform())
                    .into(holder.ivUserPhoto);
            holder.tvUserName.setText("");
            holder.tvCarModel.setText("");
            holder.expectedCostValue.setText("");
            holder.tvStartLocation.setText("");
            holder.tvDestinationLocation.setText("");
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<OrderResponse> getItems() {
        return mItems;
    }

    /**
     * Takes the caller's list by reference; later changes to that list appear only after another
     * notify call.
     */
    public void updateData(ArrayList<OrderResponse> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which is also the list the caller handed to the constructor
     * or updateData.
     */
    public void clearAdapter() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void removeItemById(String itemId) {
        // Also covers a null list, since getItemCount reports 0 for it, so the loop never runs on
        // null.
        if (getItemCount() == 0) {
            return;
        }
        int position = -1;
        // Finds the first order whose id equals itemId. Example: ids [a, b, c] with itemId b
        // removes index 1 and leaves [a, c]. With no match, the list and the view stay as they
        // were.
        for (int i = 0; i < mItems.size(); i ++) {
            if (mItems.get(i).getId().equals(itemId)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mItems.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Callback type for reporting the order behind a selected row.
     */
    public interface OnRequestClickListener {
        void onOrderRequestSelected(OrderResponse orderResponse);
    }
}
