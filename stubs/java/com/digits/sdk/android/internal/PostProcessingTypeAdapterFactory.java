// Replacement for Digits' PostProcessingTypeAdapterFactory: only its PostProcessable contract, a
// model fixed up after it is read from JSON.
package com.digits.sdk.android.internal;

public class PostProcessingTypeAdapterFactory {
    public interface PostProcessable {
        void postProcess();
    }
}
