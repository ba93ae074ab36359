/*
 * Loads the current user's ride requests from the my-requests node under their uid and keeps the
 * caller updated. On each event every child becomes a RideResponse, the list is sorted by ride
 * time with the latest first, and the result goes to the success listener. A cancelled listener
 * becomes a CoreError. The uid comes from the user held by ApplicationWrapper, so a user must be
 * available before start is called.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetMyOrdersFirebaseService extends FirebaseService<ArrayList<RideResponse>> {

    public GetMyOrdersFirebaseService(Context context,
                                      OnServiceSuccessListener<ArrayList<RideResponse>> onServiceSuccessListener,
                                      OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        // The uid is read only once, so the listener stays on whichever user was current when
        // start ran; if getUser returns null, this line throws.
        String uid = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
        // This is a persistent listener, so each change under the user's node re-delivers the
        // whole sorted list, until stop() detaches it.
        listen(FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_child))
                .child(getContext().getString(R.string.my_requests_child))
                .child(uid), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        ArrayList<RideResponse> rideResponses = new ArrayList<>();

                        // A missing node has no children, which gives an empty list.
                        for (DataSnapshot rideResponse : dataSnapshot.getChildren()) {
                            // Each child must map onto RideResponse, and the comparator below
                            // needs every entry to have ride info that is not null.
                            rideResponses.add(rideResponse.getValue(RideResponse.class));
                        }

                        // newest ride first
                        Collections.sort(rideResponses, new Comparator<RideResponse>() {
                            @Override
                            public int compare(RideResponse o1, RideResponse o2) {
                                long o1Milis = o1.getRideInfo().getWhen();
                                long o2Milis = o2.getRideInfo().getWhen();
                                // Long.compare avoids the overflow that subtracting two longs and
                                // casting the result to int could cause. The arguments are swapped
                                // to sort in descending order: with o1 at 1000 and o2 at 2000 it
                                // returns 1, so the 2000 ride is placed first.
                                return Long.compare(o2Milis, o1Milis);
                            }
                        });

                        // The whole sorted list is sent each time, not just the entries that
                        // changed.
                        onSuccess(rideResponses);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        CoreError error = new CoreError();
                        error.setStatusCode(databaseError.getCode());
                        error.setMessage(databaseError.getMessage());
                        onError(error);
                    }
                });
    }
}
