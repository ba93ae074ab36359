// Stand-in for Digits' DigitsSession: a user signed in with a verified phone number.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.Session;

public class DigitsSession extends Session {
    public DigitsSession(long id) {
        super(id);
    }
}
