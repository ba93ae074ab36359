/*
 * Loads the movement times from the movement node of the Firebase database as plain strings and
 * sends each fresh copy to the success listener. Every child value is read as a String, and a
 * cancelled listener is turned into a CoreError.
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
import io.ixmelio.sawacar.firebase.FirebaseHelper;

import java.util.ArrayList;

public class GetMovementTimesFirebaseService extends FirebaseService<ArrayList<String>> {

    public GetMovementTimesFirebaseService(Context context, OnServiceSuccessListener<ArrayList<String>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        // The listener is attached with addValueEventListener directly rather than through listen,
        // so Firebase calls it on every change to the movement node for as long as it stays
        // registered.
        FirebaseHelper
                .getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.movement_child))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The list is rebuilt from scratch for each event; an empty node gives an
                        // empty list.
                        ArrayList<String> movements = new ArrayList<>();
                        for (DataSnapshot movement : dataSnapshot.getChildren()) {
                            // Each child is read as a String in Firebase's default key order, and
                            // that order decides how the times appear.
                            movements.add(movement.getValue(String.class));
                        }
                        onSuccess(movements);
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
