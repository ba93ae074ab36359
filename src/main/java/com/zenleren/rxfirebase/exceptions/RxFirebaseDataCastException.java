package com.zenleren.rxfirebase.exceptions;

import androidx.annotation.NonNull;

/**
 * A checked exception offering the four standard Exception constructors, each handing its
 * arguments unchanged to super, so callers must declare or catch it.
 */
public class RxFirebaseDataCastException extends Exception {
    public RxFirebaseDataCastException() {
        super();
    }

    public RxFirebaseDataCastException(@NonNull String message) {
        super(message);
    }

    public RxFirebaseDataCastException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    public RxFirebaseDataCastException(@NonNull Throwable cause) {
        super(cause);
    }
}
