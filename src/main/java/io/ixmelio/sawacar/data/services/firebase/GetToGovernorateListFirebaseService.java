/*
 * Loads every entry stored under the fixed tawsela, city and to path and delivers them as a list
 * of MuMod to the success listener. start resolves each path segment from string resources, then
 * registers a value listener through the inherited listen method. onDataChange converts each
 * direct child of the snapshot into a MuMod and reports the list through onSuccess. onCancelled
 * turns the DatabaseError into a CoreError and reports it through onError.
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

public class GetToGovernorateListFirebaseService extends FirebaseService<ArrayList<MuMod>> {
    public GetToGovernorateListFirebaseService(Context context, OnServiceSuccessListener<ArrayList<MuMod>> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        DatabaseReference ref = FirebaseHelper.getDatabase().getReference();
        listen(ref.child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.city_child))
                .child(getContext().getString(R.string.to_child)), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<MuMod> muMods=new ArrayList<>();
                        // Children are visited in snapshot order, so the list keeps that order; a
                        // node with no children yields an empty list, which is still reported as
                        // success rather than as an error.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            muMods.add(child.getValue(MuMod.class));
                        }
                        onSuccess(muMods);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        CoreError coreError = new CoreError();
                        // The database error code is copied as well as the message, so callers can
                        // tell failure kinds apart; the trip-reading services in this package copy
                        // only the message.
                        coreError.setStatusCode(databaseError.getCode());
                        coreError.setMessage(databaseError.getMessage());
                        onError(coreError);
                    }
                });
    }
}
