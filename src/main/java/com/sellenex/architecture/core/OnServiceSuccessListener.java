/*
 * A single-method callback that receives a service's typed response on success, for example
 * News[].
 */
package com.sellenex.architecture.core;

public interface OnServiceSuccessListener<T> {
    void onSuccess(final T response);
}
