/*
 * Declares how an invite's title, message and URL are made from a Bundle. The title is returned
 * directly, while the URL and message are delivered through callbacks. The constants are the key
 * strings for display name, phone number and email.
 */
package com.digits.sdk.android;

import android.os.Bundle;

import androidx.annotation.MainThread;

import com.digits.sdk.android.internal.Beta;

/**
 * Generates the title, message and url of an invite.
 */
@MainThread
@Beta(Beta.Feature.Invites)
public interface InvitesFactory {
    String DISPLAY_NAME_KEY = "display_name";
    String PHONE_NUMBER_KEY = "phone_number";
    String EMAIL_KEY = "email";

    void generateUrl(Bundle resources, InviteFactoryUrlCallback callback);

    void generateMessage(Bundle resources, InviteFactoryMessageCallback callback);

    String generateTitle(Bundle resources);
}
