/*
 * Stores a new order under tawsela and rider_requests with a fresh push key and returns that same
 * order with the key as its id. The key is made on the device by push, written into the order, and
 * then the whole order is saved with setValue. The completion listener reports success only when
 * the task succeeded. The failure listener reports the exception message as a CoreError with
 * status -1. Every start creates a separate record, because a new key is pushed each time.
 */
package io.ixmelio.sawacar.data.services.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.firebase.FirebaseService;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.firebase.FirebaseHelper;

public class UpdateNormalRiderRequestFirebaseService extends FirebaseService<OrderRequest> {
    /**
     * The order to store; start overwrites its id with the new key, so the caller's object is
     * changed too.
     */
    private OrderRequest mOrderRequest;
    public UpdateNormalRiderRequestFirebaseService(Context context, OrderRequest orderRequest, OnServiceSuccessListener<OrderRequest> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        mOrderRequest = orderRequest;
    }

    @Override
    public void start() {
        // The push key is generated locally and is unique, so getKey can be read straight away and
        // two starts never collide.
        DatabaseReference request = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.rider_requests_child))
                .push();
        // The id is set before the write so the saved record holds its own key and onSuccess
        // returns the same object with that key.
        mOrderRequest.setId(request.getKey());
        request.setValue(mOrderRequest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed write is reported by the failure listener alone.
                        if (task.isSuccessful())
                            onSuccess(mOrderRequest);
                    }})
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CoreError coreError = new CoreError();
                        // -1 tells callers the failure came from the write task rather than from a
                        // database error code.
                        coreError.setStatusCode(-1);
                        coreError.setMessage(e.getMessage());
                        onError(coreError);
                    }
                });
    }
}
