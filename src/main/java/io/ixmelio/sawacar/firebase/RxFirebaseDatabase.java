/*
 * Turns the Firebase Realtime Database's callback and Task APIs into RxJava Observables: a
 * one-time read of a query and a write to a reference. Each is created lazily, so each
 * subscription issues its own read or write. Results that arrive after the subscriber has
 * unsubscribed are dropped, and every path ends with exactly one terminal event.
 */
package io.ixmelio.sawacar.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import rx.Observable;
import rx.Subscriber;

/**
 * Database reads and writes as RxJava Observables. Each call runs when subscribed.
 */
public class RxFirebaseDatabase {

    /**
     * Only static helpers live here, so no instance is ever created.
     */
    private RxFirebaseDatabase() {
    }

    /**
     * Reads the node once: emits its snapshot (which may hold no value) and completes, or fails
     * with the database error.
     */
    public static Observable<DataSnapshot> observeSingleValueEvent(final Query query) {
        return Observable.create(new Observable.OnSubscribe<DataSnapshot>() {
            @Override
            public void call(final Subscriber<? super DataSnapshot> subscriber) {
                // A single-value listener fires once with the current data and is then removed, so
                // later changes at the node are never emitted.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The check keeps a finished or abandoned subscription from receiving a
                        // snapshot after it has gone.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(dataSnapshot);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!subscriber.isUnsubscribed()) {
                            // toException wraps the DatabaseError, for example a denied
                            // permission, as an exception so that it fits onError.
                            subscriber.onError(databaseError.toException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes value at the node: emits once (null) and completes when written, or fails with the
     * write's error.
     */
    public static Observable<Void> setValue(final DatabaseReference reference, final Object value) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // The write starts on subscription, so subscribing twice writes the value twice.
                reference.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            // Void has no instances, so null is the only value that can mark the
                            // write as done; callers can also wait for completion.
                            subscriber.onNext(null);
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
