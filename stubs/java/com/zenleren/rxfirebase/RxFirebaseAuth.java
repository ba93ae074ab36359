/*
 * Stands in for the missing RxFirebaseAuth class of the RxFirebase library (com.zenleren.rxfirebase),
 * of which the project carries only R and RxFirebaseDataCastException: account creation as an
 * RxJava 1 Observable, over the Firebase Auth replacement.
 */
package com.zenleren.rxfirebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import rx.Observable;
import rx.Subscriber;

public class RxFirebaseAuth {

    private RxFirebaseAuth() {
    }

    /**
     * Creates the account when subscribed (signing it in): emits the result and completes, or
     * fails with Firebase's exception (e.g. the e-mail is taken).
     */
    public static Observable<AuthResult> createUserWithEmailAndPassword(final FirebaseAuth auth, final String email,
                                                                        final String password) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                auth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (task.isSuccessful()) {
                                    subscriber.onNext(task.getResult());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(task.getException());
                                }
                            }
                        });
            }
        });
    }
}
