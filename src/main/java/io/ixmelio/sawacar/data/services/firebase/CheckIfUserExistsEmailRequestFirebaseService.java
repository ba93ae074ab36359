/*
 * Looks up client users by email address with a one-shot Firebase query and passes the raw result
 * snapshot to the success listener. start orders the clients node by the email child and keeps
 * only the entries equal to the given email. The caller then decides from the snapshot whether a
 * user exists. A cancelled read is logged and turned into a CoreError for the error listener.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

public class CheckIfUserExistsEmailRequestFirebaseService extends FirebaseService<DataSnapshot> {
    private String mEmail;

    public CheckIfUserExistsEmailRequestFirebaseService(Context context, String email,
                                                   OnServiceSuccessListener<DataSnapshot> onServiceSuccessListener,
                                                   OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        this.mEmail =email;
    }

    @Override
    public void start() {
        // orderByChild with equalTo filters on the email field on the server, so a match needs
        // exact string equality; no case folding is done here.
        FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.users_child))
                .child(getContext().getString(R.string.clients_child))
                .orderByChild(getContext().getString(R.string.email_child))
                .equalTo(mEmail)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot is the filtered clients node: with no match it has no
                        // children, and each matching client appears as one child.
                        onSuccess(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Cancellation is logged and passed on as a CoreError with the Firebase code
                        // and message.
                        Log.d("CheckEmail", databaseError.getMessage());
                        CoreError error = new CoreError();
                        error.setStatusCode(databaseError.getCode());
                        error.setMessage(databaseError.getMessage());
                        onError(error);
                    }
                });

    }
}
