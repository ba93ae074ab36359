// Stand-in for the Twitter Kit core's Callback (com.twitter.sdk.android.core): the answer of an
// asynchronous call, a Result on success or a TwitterException on failure.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
