/*
 * Finds the user id registered for a phone number by reading, once, the same users-phones client
 * entry that AddUserPhoneNumberRequestFirebaseService writes. The value found goes to the success
 * listener as a String, and a cancelled read becomes a CoreError for the error listener.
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

public class CheckIfUserExistsRequestFirebaseService extends FirebaseService<String> {
    private String mPhoneNumber;

    public CheckIfUserExistsRequestFirebaseService(Context context, String phoneNumber,
                                                   OnServiceSuccessListener<String> onServiceSuccessListener,
                                                   OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        this.mPhoneNumber=phoneNumber;
    }

    @Override
    public void start() {
        // The phone number is used directly as a key, so it must be in exactly the form used when
        // the mapping was written; Firebase rejects keys that contain '.', '#', '$', '[' or ']'.
        FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.users_phones))
                .child(getContext().getString(R.string.clients_child))
                .child(mPhoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns null when the phone key does not exist, so a null
                        // result means no user is registered for this number.
                        onSuccess(dataSnapshot.getValue(String.class));

                    }

                    // A cancelled read reaches the caller as a CoreError with the Firebase code and
                    // message.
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
