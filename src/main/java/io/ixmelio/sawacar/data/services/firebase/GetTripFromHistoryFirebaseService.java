/*
 * Reads one stored order once and delivers it as an OrderResponse. The path is tawsela, the given
 * label, the current user's uid, then the request id; it has no requests segment, unlike the path
 * read by GetTripFirebaseService. The single-value listener fires once and is then dropped. A
 * cancelled read becomes a CoreError with only the message set. LocationChild repeats the lat/long
 * mapping used for stored coordinate pairs.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.annotations.SerializedName;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;

public class GetTripFromHistoryFirebaseService extends FirebaseService<OrderResponse> {
    /**
     * Last path segment, the key of the record to read.
     */
    private String mRequestId;
    /**
     * Sits directly under tawsela, so it selects the top-level group to read from.
     */
    private String mLabel;

    public GetTripFromHistoryFirebaseService(Context context, String requestId, String label, OnServiceSuccessListener<OrderResponse> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        mRequestId = requestId;
        mLabel = label;
    }

    @Override
    public void start() {
        // Requires a signed-in user; if getUser returned null, getUid would throw here and no read
        // would start.
        String uId = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
        // Logs all three path parts, which makes a wrong label or id visible when the read returns
        // nothing.
        Log.d("Driver Tags","uId: "+uId+"  Label: "+mLabel+" requestId: "+mRequestId);
        DatabaseReference ref = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(mLabel)
                .child(uId)
                .child(mRequestId);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the path holds no data, getValue returns null and that null is passed to
                // onSuccess.
                onSuccess(dataSnapshot.getValue(OrderResponse.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                CoreError coreError = new CoreError();
                coreError.setMessage(databaseError.getMessage());
                // No status code is set, so the error carries only the message.
                onError(coreError);
            }
        });
    }

    /**
     * Coordinate pair stored as {"lat": …, "long": …}; the field is named lng because long is a
     * Java keyword.
     */
    public static class LocationChild {
        //    {"lat":123123,"long":123123123}
        @SerializedName("lat")
        private double lat;


        @SerializedName("long")
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        /**
         * The annotation on both accessors maps lng to the stored "long" key for the Firebase
         * mapper, while SerializedName does the same for Gson.
         */
        @PropertyName("long")
        public double getLng() {
            return lng;
        }

        @PropertyName("long")
        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
