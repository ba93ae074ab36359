// Replacement for Digits' InviteStrategy: how an invitation reaches the contact. The MMS strategy
// hands the message to the platform's SMS Intent (smsto: the number, "sms_body").
package com.digits.sdk.android.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class InviteStrategy {
    public static final InviteStrategy mmsInviteStrategy = new InviteStrategy() {
        @Override
        void invite(Activity activity, String phoneNumber, String email, String title,
                    String message) {
            final Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + Uri.encode(phoneNumber)));
            intent.putExtra("sms_body", message);
            activity.startActivity(intent);
        }
    };

    /** Starts the platform screen that sends the message; throws ActivityNotFoundException. */
    abstract void invite(Activity activity, String phoneNumber, String email, String title,
                         String message);
}
