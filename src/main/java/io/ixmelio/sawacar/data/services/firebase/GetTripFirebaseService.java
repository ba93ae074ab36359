/*
 * Reads one stored order once and hands it to the success listener as an OrderResponse. The record
 * sits at tawsela, requests, the caller's label, the current user's uid, then the request id. A
 * single-value listener fires once and is then dropped, so later changes to the record are not
 * delivered. A read that is cancelled or denied becomes a CoreError holding only the message. The
 * nested LocationChild maps a stored lat/long pair for both Gson and the Firebase mapper.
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

public class GetTripFirebaseService extends FirebaseService<OrderResponse> {
    /**
     * Last segment of the path, naming the stored record to read.
     */
    private String mRequestId;
    /**
     * Segment placed between the requests node and the user's uid, so one service class can read
     * different request groups.
     */
    private String mLabel;
    public GetTripFirebaseService(Context context, String requestId, String label, OnServiceSuccessListener<OrderResponse> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        mRequestId=requestId;
        mLabel=label;
    }

    @Override
    public void start() {
        // The uid comes from the app's current user, so a signed-in user must exist before start;
        // if getUser returned null, getUid would throw before any read begins.
        DatabaseReference ref = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_child))
                .child(mLabel)
                .child(ApplicationWrapper.getInstance().getUser(getContext()).getUid())
                .child(mRequestId);
        Log.d("GetTripFirebaseService",ref.getKey());
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("TAG",dataSnapshot.toString());
                // If nothing is stored at this path, getValue returns null and onSuccess is called
                // with null, so the success listener must handle a missing trip.
                onSuccess(dataSnapshot.getValue(OrderResponse.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                CoreError coreError = new CoreError();
                // Only the message is set; the status code keeps whatever default CoreError has.
                coreError.setMessage(databaseError.getMessage());
                onError(coreError);
            }
        });
    }

    /**
     * Holds a coordinate pair stored as {"lat": …, "long": …}; the Java field is named lng because
     * long is a reserved word, and the annotations map it to the stored "long" key.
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
             * PropertyName is placed on both getter and setter so the Firebase mapper reads and
             * writes the "long" key; SerializedName on the field does the same for Gson only.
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
