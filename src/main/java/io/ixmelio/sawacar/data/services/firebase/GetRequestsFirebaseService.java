/*
 * Loads the current user's orders in one of four request states and keeps the list current. The
 * state passed to the constructor chooses the child node through getChild. start listens under
 * that node and the user's uid, turns each child into an OrderResponse, sorts by the driver's ride
 * time with the latest first, and passes the list to the success listener. A cancelled listener
 * becomes a CoreError.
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
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetRequestsFirebaseService extends FirebaseService<ArrayList<OrderResponse>> {
    /**
     * Request state code, read only by getChild; codes 0 to 3 select the cancelled, confirmed,
     * received and sent nodes.
     */
    private int mRequestState = 0;


    public GetRequestsFirebaseService(Context context, int requestState,
                                      OnServiceSuccessListener<ArrayList<OrderResponse>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        this.mRequestState = requestState;
    }

    @Override
    public void start() {
        // With no context, start does nothing: no listener is attached and neither the success nor
        // the error listener is called.
        if (getContext() != null) {
            // The uid is read once here, so the listener follows the user who was current when
            // start ran.
            String uid = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
            listen(FirebaseHelper.getDatabase().getReference()
                    .child(getContext().getString(R.string.tawsela_child))
                    .child(getContext().getString(R.string.requests_child))
                    .child(getChild(mRequestState))
                    .child(uid), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            ArrayList<OrderResponse> rideResponses = new ArrayList<>();

                            for (DataSnapshot rideResponse : dataSnapshot.getChildren()) {
                                // Each child maps onto OrderResponse; the sort below reads
                                // getDriver().getRideInfo() of every entry, so both must be
                                // present.
                                rideResponses.add(rideResponse.getValue(OrderResponse.class));
                            }

                            // newest ride first
                            Collections.sort(rideResponses, new Comparator<OrderResponse>() {
                                @Override
                                public int compare(OrderResponse o1, OrderResponse o2) {
                                    long o1Milis = o1.getDriver().getRideInfo().getWhen();
                                    long o2Milis = o2.getDriver().getRideInfo().getWhen();
                                    // Descending by the driver's ride time: with o1 at 100 and o2
                                    // at 300, Long.compare(300, 100) is positive, so o2 comes
                                    // first.
                                    return Long.compare(o2Milis, o1Milis);
                                }
                            });

                            // The full sorted list is delivered again on each change under the
                            // node.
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

    /**
     * Maps a request state code to its node name from string resources: 0 cancelled, 1 confirmed,
     * 2 received, 3 sent. Any other value, such as 4 or -1, falls through the switch and returns
     * null.
     */
    private String getChild(int requestState) {
        switch (requestState) {
            case 0:
                return getContext().getString(R.string.requests_cancelled_child);
            case 1:
                return getContext().getString(R.string.requests_confirmed_child);
            case 2:
                return getContext().getString(R.string.requests_received_child);
            case 3:
                return getContext().getString(R.string.requests_sent_child);
        }
        return null;
    }
}
