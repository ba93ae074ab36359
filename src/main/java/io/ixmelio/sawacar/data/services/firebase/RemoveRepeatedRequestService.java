/*
 * Deletes one repeated order of the current user, stored at tawsela, requests,
 * my_repeated_requests, the user's uid, then the ride's id. removeValue returns a task: its
 * failure listener turns the exception into a CoreError for onError, and its completion listener
 * calls the success listener directly when the task succeeded. Because the task has no value, the
 * success listener always receives null. Removing a key that holds no data is not treated as a
 * failure by removeValue, so it also reports success.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;

public class RemoveRepeatedRequestService extends FirebaseService<Void> {

    /**
     * Supplies the id of the record to delete.
     */
    private RideResponse rideResponse;
    /**
     * Keeps its own reference to the listener passed to super so onComplete can call it directly
     * instead of going through the inherited onSuccess.
     */
    OnServiceSuccessListener<Void> onServiceSuccessListener;
    public RemoveRepeatedRequestService(Context context, OnServiceSuccessListener<Void> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener,RideResponse rideResponse) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        this.rideResponse=rideResponse;
        this.onServiceSuccessListener=onServiceSuccessListener;

    }

    @Override
    public void start() {
        // Requires a signed-in user; a null user makes getUid throw before the delete starts.
        String uId = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
        FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_child))
                .child(getContext().getString(R.string.my_repeated_requests_child))
                .child(uId)
                .child(rideResponse.getId())
                .removeValue()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CoreError coreError = new CoreError();
                        coreError.setMessage(e.getMessage());
                        // Only the message is set; no status code is given.
                        onError(coreError);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // failures are reported by the failure listener; getResult() would throw here
                        if (task.isSuccessful()) {
                            // getResult on a successful Void task returns null, so the listener is
                            // called with null, meaning only that the delete finished.
                            onServiceSuccessListener.onSuccess(task.getResult());
                        }
                    }
                })
        ;


    }


}
