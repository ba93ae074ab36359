package com.sellenex.architecture.network.firebase;

import android.content.Context;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;

/**
 * A Firebase read or write. The subclass's start() runs it and reports through onSuccess or
 * onError, which pass the result on to the listeners.
 */
public abstract class FirebaseService<T> {
    private final Context mContext;
    private final OnServiceSuccessListener<T> mOnServiceSuccessListener;
    private final OnServiceErrorListener mOnServiceErrorListener;
    private Query mListenedQuery;
    private ValueEventListener mLastingListener;

    public FirebaseService(Context context, OnServiceSuccessListener<T> onServiceSuccessListener,
                           OnServiceErrorListener onServiceErrorListener) {
        mContext = context;
        mOnServiceSuccessListener = onServiceSuccessListener;
        mOnServiceErrorListener = onServiceErrorListener;
    }

    /**
     * The subclass reads or writes and reports through onSuccess or onError; after listen, results
     * may arrive more than once, until stop.
     */
    public abstract void start();

    /**
     * Adds a lasting listener to the query, one that stop() removes again.
     */
    protected void listen(Query query, ValueEventListener listener) {
        // Only one lasting listener is tracked; a second call replaces the one stop() removes and
        // leaves the first attached.
        mListenedQuery = query;
        mLastingListener = query.addValueEventListener(listener);
    }

    /**
     * Removes the listener that listen added; a service that added none has nothing to stop.
     */
    public void stop() {
        // mListenedQuery is set together with mLastingListener, so it is non-null here.
        if (mLastingListener != null)
            mListenedQuery.removeEventListener(mLastingListener);
    }

    /**
     * Null listeners are allowed; a result with no listener is dropped.
     */
    public void onSuccess(T response) {
        if (mOnServiceSuccessListener != null)
            mOnServiceSuccessListener.onSuccess(response);
    }

    public void onError(CoreError error) {
        if (mOnServiceErrorListener != null)
            mOnServiceErrorListener.onError(error);
    }

    public Context getContext() {
        return mContext;
    }

    public OnServiceSuccessListener<T> getOnServiceSuccessListener() {
        return mOnServiceSuccessListener;
    }

    public OnServiceErrorListener getOnServiceErrorListener() {
        return mOnServiceErrorListener;
    }
}
