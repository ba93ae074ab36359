/*
 * Saves a repeated order for the current user under tawsela, requests, my_repeated_requests, the
 * user's uid, then the order id. start picks the target: an order with no id gets a fresh push
 * key, which is written back into the order; an order that has an id overwrites the record under
 * that id. Both branches store the reference in the ref field and then call setOrderRequestValue.
 * setOrderRequestValue writes the whole object and reports a failed write through onError as a
 * CoreError carrying the exception message.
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
import io.ixmelio.sawacar.util.ApplicationWrapper;

public class PostRepeatedRequestService extends FirebaseService<Boolean> {

    /**
     * The order to store; start may set its id, and that change is seen by whoever passed it in.
     */
    private OrderRequest mOrderRequest;
    /**
     * Written by start and read by setOrderRequestValue, so setOrderRequestValue needs start to
     * have assigned it first.
     */
    DatabaseReference ref;

    public PostRepeatedRequestService(Context context, OnServiceSuccessListener<Boolean> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener,OrderRequest orderRequest) {
        super(context, onServiceSuccessListener, onServiceErrorListener);
        mOrderRequest = orderRequest;
    }

    @Override
    public void start() {
        // Needs a signed-in user, or getUid throws before any write.
        String uId = ApplicationWrapper.getInstance().getUser(getContext()).getUid();
        // A null id marks an order not yet stored, so a new key is generated; otherwise the
        // existing record is targeted.
        if (mOrderRequest.getId()==null){
            ref = FirebaseHelper.getDatabase().getReference()
                    .child(getContext().getString(R.string.tawsela_child))
                    .child(getContext().getString(R.string.requests_child))
                    .child(getContext().getString(R.string.my_repeated_requests_child))
                    .child(uId)
                    .push();
            // The generated key is set on the object before writing and kept, so the stored record
            // carries its own id and a second start overwrites it.
            mOrderRequest.setId(ref.getKey());
            setOrderRequestValue(mOrderRequest);
        }else {
            // An order with an id, for example one already saved by this service, lands on the
            // same key, and setValue replaces the whole record there instead of adding a second
            // one.
            ref = FirebaseHelper.getDatabase().getReference()
                    .child(getContext().getString(R.string.tawsela_child))
                    .child(getContext().getString(R.string.requests_child))
                    .child(getContext().getString(R.string.my_repeated_requests_child))
                    .child(uId)
                    .child(mOrderRequest.getId());
            setOrderRequestValue(mOrderRequest);
        }

    }

    /**
     * setValue serializes the object's properties and replaces everything stored at ref, so fields
     * left null on the order are not kept at that location.
     */
    private void setOrderRequestValue(OrderRequest orderRequest){
        ref.setValue(orderRequest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                        } else {
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CoreError coreError = new CoreError();
                        // Only the message is set; the status code stays at the CoreError default.
                        coreError.setMessage(e.getMessage());
                        onError(coreError);
                    }
                });
    }


}
