// Stand-in for com.google.firebase.storage.UploadTask (Firebase Storage replacement): the Task of a
// putFile, a real play-services-tasks Task underneath (every call is passed to it).
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /** The state of a finished upload (the app reads none of it). */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> l) {
        task.addOnSuccessListener(l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull Executor e, @NonNull OnSuccessListener<? super TaskSnapshot> l) {
        task.addOnSuccessListener(e, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull Activity a, @NonNull OnSuccessListener<? super TaskSnapshot> l) {
        task.addOnSuccessListener(a, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull OnFailureListener l) {
        task.addOnFailureListener(l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull Executor e, @NonNull OnFailureListener l) {
        task.addOnFailureListener(e, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull Activity a, @NonNull OnFailureListener l) {
        task.addOnFailureListener(a, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> l) {
        task.addOnCompleteListener(l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull Executor e, @NonNull OnCompleteListener<TaskSnapshot> l) {
        task.addOnCompleteListener(e, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull Activity a, @NonNull OnCompleteListener<TaskSnapshot> l) {
        task.addOnCompleteListener(a, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull OnCanceledListener l) {
        task.addOnCanceledListener(l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull Executor e, @NonNull OnCanceledListener l) {
        task.addOnCanceledListener(e, l);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull Activity a, @NonNull OnCanceledListener l) {
        task.addOnCanceledListener(a, l);
        return this;
    }

    @NonNull
    @Override
    public <R> Task<R> continueWith(@NonNull Continuation<TaskSnapshot, R> c) {
        return task.continueWith(c);
    }

    @NonNull
    @Override
    public <R> Task<R> continueWith(@NonNull Executor e, @NonNull Continuation<TaskSnapshot, R> c) {
        return task.continueWith(e, c);
    }

    @NonNull
    @Override
    public <R> Task<R> continueWithTask(@NonNull Continuation<TaskSnapshot, Task<R>> c) {
        return task.continueWithTask(c);
    }

    @NonNull
    @Override
    public <R> Task<R> continueWithTask(@NonNull Executor e, @NonNull Continuation<TaskSnapshot, Task<R>> c) {
        return task.continueWithTask(e, c);
    }

    @NonNull
    @Override
    public <R> Task<R> onSuccessTask(@NonNull SuccessContinuation<TaskSnapshot, R> c) {
        return task.onSuccessTask(c);
    }

    @NonNull
    @Override
    public <R> Task<R> onSuccessTask(@NonNull Executor e, @NonNull SuccessContinuation<TaskSnapshot, R> c) {
        return task.onSuccessTask(e, c);
    }
}
