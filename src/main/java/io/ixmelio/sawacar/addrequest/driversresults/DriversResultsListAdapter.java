/*
 * Binds BigRideResponse items into driver-result rows and reports row taps to a listener.
 * onBindViewHolder fills in cost, bags icon, driver name, photo, smoking icon, car, places, time
 * in GMT and companion count, and skips each part whose data is null. updateResults swaps the
 * whole list in. decode, addPolyline and setMapLocation are map helpers: decode turns an encoded
 * polyline string into points, addPolyline draws them in red, and setMapLocation centres on the
 * start and marks both ends.
 */
package io.ixmelio.sawacar.addrequest.driversresults;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.main.requestslist.RequestViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DriversResultsListAdapter extends RecyclerView.Adapter<DriversResultsListAdapter.StringsListViewHolder> {

    /**
     * May become null through updateResults(null); getItemCount then reports zero rows.
     */
    private ArrayList<BigRideResponse> mResultsList;
    private Context mContext;
    /**
     * One 12-hour English formatter is shared by all rows, and its zone is set to GMT on every
     * bind.
     */
    private SimpleDateFormat mSimpleDateFormat;

    private OnBookRideResultsAdapterListener mOnBookRideResultsAdapterListener;

    public DriversResultsListAdapter(Context context, ArrayList<BigRideResponse> resultsList,
                                     OnBookRideResultsAdapterListener onBookRideResultsAdapterListener) {
        super();
        mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        mContext = context;
        mResultsList = resultsList;
        mOnBookRideResultsAdapterListener = onBookRideResultsAdapterListener;
    }

    @Override
    public StringsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_drivers_results, parent, false);
        return new StringsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StringsListViewHolder holder, int position) {

        final BigRideResponse bigRideResponse = mResultsList.get(position);

        User user = bigRideResponse.getUser();

        // The cost is followed by a space and the currency string, e.g. cost 50 shows "50 " plus
        // that text.
        if (bigRideResponse.getCost() != null)
            holder.expectedCostValue.setText(bigRideResponse.getCost() + " " + mContext.getString(R.string.currency_egypt));

        if (bigRideResponse.getOrderType() != null){
            // Bags are hidden only for normal orders; a recycled row shows them again for others.
            if (bigRideResponse.getOrderType().equals("normal")){
                holder.ivBags.setVisibility(View.GONE);
            } else {
                holder.ivBags.setVisibility(View.VISIBLE);
            }
        }

        if (user != null) {
            holder.tvUserName.setText(user.getFirstName() + " " + user.getLastName());
            if (!TextUtils.isEmpty(user.getImageUrl()))
                Picasso.with(mContext).load(user.getImageUrl().replace("http://","https://")).into(holder.ivUserPhoto);

            // Sets both icons, so a recycled row does not keep the icon of an earlier smoker.
            if(user.getIsSmoking())
            holder.ivSmoker.setImageResource(R.drawable.smoke);
            else
            holder.ivSmoker.setImageResource(R.drawable.not_smoker);
        }

        if (bigRideResponse.getVehicle() != null)
            holder.tvCarModel.setText(bigRideResponse.getVehicle().getName());


        // Each end of the route is filled in only when that end is present.
        OrderLocation location = bigRideResponse.getLocation();
        if (location != null) {
            LocationData locationData = location.getFrom();
            if (locationData != null) {
                holder.tvStartLocation.setText(locationData.getName());
            }

            locationData = location.getTo();
            if (locationData != null) {
                holder.tvDestinationLocation.setText(locationData.getName());
            }
        }

        RideInfo rideInfo = bigRideResponse.getRideInfo();
        if (rideInfo != null) {
            Log.d("Time", rideInfo.getWhen()+"");
            // Formatting in GMT makes the shown time independent of the device zone; e.g. 14:05
            // GMT shows "02:05 PM" anywhere.
            mSimpleDateFormat.setTimeZone( TimeZone.getTimeZone("GMT"));
            holder.tvMovementTime.setText(mSimpleDateFormat.format(rideInfo.getWhen()));
        }


        // Companions come from the same ride info and are shown as plain digits.
        if(bigRideResponse.getRideInfo()!=null) {
            holder.companionsNumber.setText(String.valueOf(bigRideResponse.getRideInfo().getCompanion()));
        }

        // A new listener is attached on every bind and captures this row's item, so a tap always
        // reports the item bound last to the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBookRideResultsAdapterListener != null)
                    mOnBookRideResultsAdapterListener.onDriverSelectedListener(bigRideResponse);
            }
        });
    }

    // Decodes an encoded polyline string; returns null if it is malformed.
    public static List<LatLng> decode(String encodedPoints) {
        // Each value is read as 5-bit chunks from characters offset by 63; bit 0x20 means more
        // chunks follow, the low bit of the result marks a negative value, and the deltas add up
        // to lat and lng in units of 1e-5 degrees. Example "A@": 'A' gives b=2, so result 2 is
        // even and dlat=1; '@' gives b=1, odd, so dlng=~0=-1; the point is (0.00001, -0.00001).
        List<LatLng> poly = new ArrayList<>();
        // A null string throws here, outside the try; an empty string returns an empty list.
        int index = 0, len = encodedPoints.length();
        int lat = 0, lng = 0;

        while (index < len) {
            try {
                int b, shift = 0, result = 0;
                do {
                    b = encodedPoints.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dlat;

                shift = 0;
                result = 0;
                do {
                    b = encodedPoints.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dlng;

                double lati = (((double) lat / 1E5));
                double lngi = (((double) lng / 1E5));

                LatLng p = new LatLng(lati, lngi);
                poly.add(p);
            } catch (Exception e) {
                // Any exception, such as charAt running past the end of the string mid-value,
                // drops all decoded points and returns null.
                return null;
            }
        }
        return poly;
    }

    private boolean addPolyline(GoogleMap googleMap, List<LatLng> latlng) {
        if (!latlng.isEmpty()) {
            PolylineOptions options = new PolylineOptions().width(3).color(Color.RED);
            for (LatLng latLngPoint : latlng) {
                options.add(latLngPoint);
            }
            googleMap.addPolyline(options);
            return true;
        }
        return false;
    }

    private static void setMapLocation(GoogleMap googleMap, OrderLocation location) {

        // Both ends of the location must be non-null; only the start point is used to centre the
        // camera.
        LatLng startLocation = new LatLng(location.getFrom().getLat(), location.getFrom().getLng());
        LatLng endLocation = new LatLng(location.getTo().getLat(), location.getTo().getLng());

        // Zoom 13 is fixed and centred on the start, so the end marker can fall outside the view.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, 13));

        googleMap.addMarker(new MarkerOptions().position(startLocation));
        googleMap.addMarker(new MarkerOptions().position(endLocation));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public int getItemCount() {
        return mResultsList == null ? 0 : mResultsList.size();
    }

    /**
     * The given list is adopted by reference; notifyDataSetChanged redraws every row.
     */
    public void updateResults(ArrayList<BigRideResponse> resultsList) {
        mResultsList = resultsList;
        notifyDataSetChanged();
    }

    /**
     * The inherited RequestViewHolder supplies the shared row views; this class adds only the
     * companions count.
     */
    public class StringsListViewHolder extends RequestViewHolder {

        public TextView companionsNumber;


        public StringsListViewHolder(View itemView) {
            super(itemView);
            companionsNumber=  itemView.findViewById(R.id.tv_companions);
        }

    }

    /**
     * Invoked from a row tap with the item bound to that row.
     */
    public interface OnBookRideResultsAdapterListener {
        void onDriverSelectedListener(BigRideResponse bigRideResponse);
    }

}
