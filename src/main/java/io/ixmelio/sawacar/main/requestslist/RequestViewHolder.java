/*
 * Holds the views of one request row. Each is looked up by id once, when the holder is created, so
 * binding can set them without searching the layout again.
 */
package io.ixmelio.sawacar.main.requestslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.ixmelio.sawacar.R;

public class RequestViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Public fields so adapters write to them directly in onBindViewHolder.
     */
    public ImageView ivRoute;
    public ImageView ivUserPhoto;
    public TextView tvUserName;
    public TextView tvCarModel;
    public TextView tvStartLocation;
    public TextView tvDestinationLocation;
    public TextView tvMovementTime;
    public TextView tvPaymentMethod;
    public ImageView ivSmoker;
    public ImageView ivBags;
    public TextView expectedCostValue;

    public RequestViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id absent from the inflated row layout, so every id
        // used here must exist in each layout this holder wraps.
        ivRoute = itemView.findViewById(R.id.iv_route);
        ivUserPhoto = itemView.findViewById(R.id.iv_user_photo);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        tvStartLocation = itemView.findViewById(R.id.tv_start_location);
        tvDestinationLocation = itemView.findViewById(R.id.tv_destination_location);
        tvCarModel = itemView.findViewById(R.id.tv_car_model);
        tvMovementTime = itemView.findViewById(R.id.tv_movement_time);
        ivBags = itemView.findViewById(R.id.bag);
        ivSmoker = itemView.findViewById(R.id.smoker);
        expectedCostValue = itemView.findViewById(R.id.tv_expected_cost_value);
    }

}
