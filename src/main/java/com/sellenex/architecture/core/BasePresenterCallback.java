/*
 * An error callback through which a repository reports a CoreError to its presenter.
 */
package com.sellenex.architecture.core;

import com.sellenex.architecture.network.CoreError;

public interface BasePresenterCallback {
    void onError(final CoreError error);
}
