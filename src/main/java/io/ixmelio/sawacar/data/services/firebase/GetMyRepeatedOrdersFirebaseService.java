/*
 * Loads the current user's repeated ride requests from the my-repeated-requests node under their
 * uid and keeps them current. Every event maps each child to a RideResponse, orders the list with
 * the latest ride time first and hands it to the success listener. A cancelled listener is
 * reported as a CoreError. The user must be available from ApplicationWrapper when start runs,
 * because the uid chooses the node.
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

public class GetMyRepeatedOrdersFirebaseService extends FirebaseService<ArrayList<RideResponse>> {
    public GetMyRepeatedOrdersFirebaseService(Context context, OnServiceSuccessListener<ArrayList<RideResponse>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        // The uid is captured once at start, so a later change of user is not picked up by this
        // listener; a null user makes this line throw.
        String uid = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
        // The persistent listener re-sends the full sorted list on each change until stop()
        // removes it.
        listen(FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_child))
                .child(getContext().getString(R.string.my_repeated_requests_child))
                .child(uid), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A fresh list is built for each event; with no repeated requests the node
                        // has no children and the list stays empty.
                        ArrayList<RideResponse> rideResponses = new ArrayList<>();

                        for (DataSnapshot rideResponse : dataSnapshot.getChildren()) {
                            // getValue maps each child onto RideResponse; the sort below reads
                            // getRideInfo() of every entry, so each one needs its ride info
                            // present.
                            rideResponses.add(rideResponse.getValue(RideResponse.class));
                        }

                        // newest ride first
                        Collections.sort(rideResponses, new Comparator<RideResponse>() {
                            @Override
                            public int compare(RideResponse o1, RideResponse o2) {
                                long o1Milis = o1.getRideInfo().getWhen();
                                long o2Milis = o2.getRideInfo().getWhen();
                                // Swapping the arguments gives descending order: for o1 at 500 and
                                // o2 at 900, Long.compare(900, 500) is positive, so o2 sorts
                                // before o1.
                                return Long.compare(o2Milis, o1Milis);
                            }
                        });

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
