/*
 * Loads the list of starting governorates from the city/from node of the Firebase database and
 * keeps it current. Each time the node changes, every child is mapped to a MuMod and the whole
 * list is delivered to the success listener. A cancelled listener becomes a CoreError.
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
import io.ixmelio.sawacar.addrequest.requestinfo.governorate.MuMod;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

import java.util.ArrayList;

public class GetFromGovernorateListFirebaseService extends FirebaseService<ArrayList<MuMod>> {

    public GetFromGovernorateListFirebaseService(Context context, OnServiceSuccessListener<ArrayList<MuMod>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        // The path segments come from string resources, and the reference is built once for each
        // call to start.
        DatabaseReference dbRef = FirebaseHelper
                .getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.city_child))
                .child(getContext().getString(R.string.from_child));

        // This is a persistent listener: onSuccess fires again on every change under the node, until
        // stop() removes it.
        listen(dbRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list is built for each event, so lists already handed to the listener are
                // not changed by later updates.
                ArrayList<MuMod> arMuMods = new ArrayList<>();
                // Children arrive in Firebase's default key order; a missing or empty node gives
                // an empty list, not null.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Firebase maps each child's fields onto MuMod, which needs a no-argument
                    // constructor and matching properties for the mapping to work.
                    arMuMods.add(ds.getValue(MuMod.class));
                }
                onSuccess(arMuMods);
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
