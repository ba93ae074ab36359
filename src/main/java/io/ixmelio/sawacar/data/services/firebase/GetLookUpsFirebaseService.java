/*
 * Reads the request lookup data, a single Lookups object stored under the request lookup node, and
 * keeps it up to date. On every change the node's whole content is mapped to Lookups and passed to
 * the success listener, and a cancelled listener is reported as a CoreError.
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
import io.ixmelio.sawacar.data.services.Lookups;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

public class GetLookUpsFirebaseService extends FirebaseService<Lookups> {
    public GetLookUpsFirebaseService(Context context, OnServiceSuccessListener<Lookups> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
    }

    @Override
    public void start() {
        DatabaseReference dbRef = FirebaseHelper
                .getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.request_lookup_child));

        // This is a persistent listener, so every change delivers a fresh Lookups, until stop()
        // detaches it.
        listen(dbRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the node's fields onto Lookups; if the node does not exist,
                // getValue returns null and that null is still passed to onSuccess.
                onSuccess(dataSnapshot.getValue(Lookups.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The Firebase error code and message are copied into the framework's CoreError,
                // so callers get the same error type as from the Volley service.
                CoreError error = new CoreError();
                error.setStatusCode(databaseError.getCode());
                error.setMessage(databaseError.getMessage());
                onError(error);
            }
        });
    }
}
