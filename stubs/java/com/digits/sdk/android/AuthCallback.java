// Stand-in for Digits' AuthCallback: the answer of Digits.authenticate.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
