// Replacement for Digits' InviteStrategyChooser: has the InvitesFactory make the invitation's url,
// message and title for a contact, then sends it with the given strategy, or through the
// platform's share chooser when no app takes that strategy's Intent.
package com.digits.sdk.android.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.digits.sdk.android.InviteFactoryMessageCallback;
import com.digits.sdk.android.InviteFactoryUrlCallback;
import com.digits.sdk.android.InvitesFactory;

public class InviteStrategyChooser {
    /** Bundle keys this chooser adds for the factory beside the InvitesFactory ones. */
    public static final String APP_NAME_KEY = "app_name";
    public static final String APP_PACKAGE_KEY = "app_package";
    public static final String URL_KEY = "url";

    private final Activity activity;
    private final Bundle bundle;
    private final InviteStrategy inviteStrategy;
    private final InvitesFactory invitesFactory;

    public InviteStrategyChooser(Activity activity, Bundle bundle, InviteStrategy inviteStrategy,
                                 InvitesFactory invitesFactory) {
        this.activity = activity;
        this.bundle = bundle;
        this.inviteStrategy = inviteStrategy;
        this.invitesFactory = invitesFactory;
    }

    public void show(String displayName, final String phoneNumber, final String email) {
        final Bundle resources = bundle == null ? new Bundle() : new Bundle(bundle);
        resources.putString(InvitesFactory.DISPLAY_NAME_KEY, displayName);
        resources.putString(InvitesFactory.PHONE_NUMBER_KEY, phoneNumber);
        resources.putString(InvitesFactory.EMAIL_KEY, email);
        resources.putString(APP_NAME_KEY, activity.getApplicationInfo()
                .loadLabel(activity.getPackageManager()).toString());
        resources.putString(APP_PACKAGE_KEY, activity.getPackageName());
        invitesFactory.generateUrl(resources, new InviteFactoryUrlCallback() {
            @Override
            public void success(String url) {
                resources.putString(URL_KEY, url);
                invitesFactory.generateMessage(resources, new InviteFactoryMessageCallback() {
                    @Override
                    public void success(String message) {
                        send(phoneNumber, email, invitesFactory.generateTitle(resources), message);
                    }
                });
            }
        });
    }

    void send(String phoneNumber, String email, String title, String message) {
        try {
            inviteStrategy.invite(activity, phoneNumber, email, title, message);
        } catch (ActivityNotFoundException e) {
            final Intent share = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, message);
            if (email != null && !email.isEmpty()) {
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            }
            activity.startActivity(Intent.createChooser(share, title));
        }
    }
}
