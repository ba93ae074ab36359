/*
 * Stores a new order under tawsela and rider_safarni with a fresh push key, then returns the same
 * order with its id set. The key is generated on the device when push is called, so setId runs
 * before the write and the stored record contains its own id. Success is reported only when the
 * write task succeeds. Failures reach onError as a CoreError with status -1 and the exception
 * message. Each call to start pushes a new key, so starting twice creates two records.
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

public class UpdateGovernorateRiderRequestFirebaseService extends FirebaseService<OrderRequest> {
    /**
     * Changed by start, which sets its id; the caller's object gets that id too.
     */
    private OrderRequest mOrderRequest;
    public UpdateGovernorateRiderRequestFirebaseService(Context context, OrderRequest orderRequest, OnServiceSuccessListener<OrderRequest> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        mOrderRequest = orderRequest;
    }

    @Override
    public void start() {
        // push makes a new unique key under rider_safarni without any network round trip, so
        // getKey is ready at once.
        DatabaseReference request = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.rider_safarni))
                .push();
        // Setting the id before setValue makes the key part of the stored data and of the object
        // later passed to onSuccess.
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
                // -1 marks a failed write, as opposed to a database error code.
                coreError.setStatusCode(-1);
                coreError.setMessage(e.getMessage());
                onError(coreError);
            }
        });
    }
}
