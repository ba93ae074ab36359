/*
 * Wraps Firebase sign-in tasks in RxJava Observables. Each public method returns an Observable
 * built with create, so nothing happens until subscription, and each subscription starts its own
 * sign-in attempt. Both methods hand the finished Task to the shared AuthResultListener, which
 * turns it into one result followed by completion, or a single error.
 */
package io.ixmelio.sawacar.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import rx.Observable;
import rx.Subscriber;

/**
 * Sign-in calls as RxJava Observables. A failed sign-in fails with Firebase's own exception, so
 * its message is Firebase's (the sign-in screen compares it with R.string.throw_no_user).
 */
public class RxFirebaseAuth {

    /**
     * Holds only static methods, so the constructor is private and no instances are made.
     */
    private RxFirebaseAuth() {
    }

    public static Observable<AuthResult> signInWithEmailAndPassword(final FirebaseAuth auth, final String email,
                                                                    final String password) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                // The sign-in starts inside call, so an Observable that is never subscribed never
                // contacts Firebase.
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new AuthResultListener(subscriber));
            }
        });
    }

    public static Observable<AuthResult> signInWithCredential(final FirebaseAuth auth, final AuthCredential credential) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(new AuthResultListener(subscriber));
            }
        });
    }

    /**
     * Passes a finished sign-in on: its result then completion, or its exception.
     */
    private static class AuthResultListener implements OnCompleteListener<AuthResult> {
        private final Subscriber<? super AuthResult> mSubscriber;

        AuthResultListener(Subscriber<? super AuthResult> subscriber) {
            mSubscriber = subscriber;
        }

        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            // A subscriber that left before the task finished gets nothing, so a screen that
            // unsubscribed when it closed receives no late result.
            if (mSubscriber.isUnsubscribed()) {
                return;
            }
            if (task.isSuccessful()) {
                // The result is emitted before completion, because under the Rx contract nothing
                // may follow onCompleted.
                mSubscriber.onNext(task.getResult());
                mSubscriber.onCompleted();
            } else {
                mSubscriber.onError(task.getException());
            }
        }
    }
}
