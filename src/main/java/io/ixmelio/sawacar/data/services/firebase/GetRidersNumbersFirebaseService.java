/*
 * Reads the passenger amount values from their node in the Firebase database and keeps the list
 * current. On every change each child is read again as a String and the list is delivered to the
 * success listener. A cancelled listener becomes a CoreError.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

import java.util.ArrayList;

public class GetRidersNumbersFirebaseService extends FirebaseService<ArrayList<String>> {

    public GetRidersNumbersFirebaseService(Context context, OnServiceSuccessListener<ArrayList<String>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        DatabaseReference dbRef = FirebaseHelper
                .getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.passenger_amount_child));
        // keepSynced(true) makes Firebase keep this node's local copy synchronized even while no
        // listener is attached, so the data can be served from the local cache.
        dbRef.keepSynced(true);
        // This is a persistent listener: each change re-emits the full list until stop() removes it.
        listen(dbRef,
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The list is rebuilt for each event; an empty or missing node gives an
                        // empty list.
                        ArrayList<String> ridersNumbers = new ArrayList<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // Values are read as Strings in Firebase's default key order, which is
                            // also the order the caller receives.
                            ridersNumbers.add(ds.getValue(String.class));
                        }
                        onSuccess(ridersNumbers);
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
