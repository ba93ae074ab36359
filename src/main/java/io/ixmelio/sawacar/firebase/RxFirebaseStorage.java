/*
 * Chains two Firebase Storage tasks behind one lazily created Observable: first the file upload,
 * then the download-URL lookup, which starts only after the upload succeeds. The subscriber gets
 * either the URL as a string followed by completion, or the first error that occurs.
 */
package io.ixmelio.sawacar.firebase;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import rx.Observable;
import rx.Subscriber;

/**
 * File uploads as RxJava Observables.
 */
public class RxFirebaseStorage {

    /**
     * The class has only static methods, so it is never instantiated.
     */
    private RxFirebaseStorage() {
    }

    /**
     * Uploads the file at uri to reference: emits the uploaded file's download URL and completes,
     * or fails with the upload's (or the URL lookup's) error.
     */
    public static Observable<String> putFile(final StorageReference reference, final Uri uri) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                reference.putFile(uri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> upload) {
                        // A failed upload ends the chain here, so no URL is asked for a file that
                        // was not stored.
                        if (!upload.isSuccessful()) {
                            subscriber.onError(upload.getException());
                            return;
                        }
                        // The download URL is requested only once the upload has finished, because
                        // the reference has no file behind it before then.
                        reference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> url) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (url.isSuccessful()) {
                                    // toString turns the Uri into its full text, so subscribers
                                    // get a plain string rather than a Uri object.
                                    subscriber.onNext(url.getResult().toString());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(url.getException());
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
