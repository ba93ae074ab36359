/*
 * A single-method callback that receives a CoreError when a service call fails.
 */
package com.sellenex.architecture.core;

import com.sellenex.architecture.network.CoreError;

public interface OnServiceErrorListener {
    void onError(final CoreError error);
}
