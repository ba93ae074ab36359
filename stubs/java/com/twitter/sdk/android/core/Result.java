// Stand-in for the Twitter Kit core's Result: the data a successful call answers.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
