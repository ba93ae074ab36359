/*
 * Records which user owns a phone number by writing the user id under the phone number key in the
 * users-phones client node of the Firebase database. start issues the write and reports the
 * outcome to the success listener as a Boolean.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

public class AddUserPhoneNumberRequestFirebaseService extends FirebaseService<Boolean> {
    private String mPhoneNumber;
    private String mUserId;

    public AddUserPhoneNumberRequestFirebaseService(Context context, String phoneNumber,String userId,
                                          OnServiceSuccessListener<Boolean> onServiceSuccessListener,
                                          OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        this.mPhoneNumber=phoneNumber;
        this.mUserId=userId;
    }

    @Override
    public void start() {
        // setValue replaces whatever is already stored under this phone key, so writing the same
        // number for a second user overwrites the first mapping.
        FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.users_phones))
                .child(getContext().getString(R.string.clients_child))
                .child(mPhoneNumber)
                .setValue(mUserId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed write also arrives here, as false, rather than through onError,
                        // so callers must check the Boolean.
                        onSuccess(task.isSuccessful());
                    }
                });

    }
}
