// Replacement for Digits' Dependencies: the shared objects of the invite screen, here its
// InvitesFactory, which writes an invitation to the app's store page.
package com.digits.sdk.android.internal;

import android.os.Bundle;

import com.digits.sdk.android.InviteFactoryMessageCallback;
import com.digits.sdk.android.InviteFactoryUrlCallback;
import com.digits.sdk.android.InvitesFactory;

public class Dependencies {
    public static final Dependencies singleton = new Dependencies();

    private final InvitesFactory invitesFactory = new DefaultInvitesFactory();

    public InvitesFactory getInvitesFactory() {
        return invitesFactory;
    }

    /** Works from the keys InviteStrategyChooser puts in the bundle. */
    static class DefaultInvitesFactory implements InvitesFactory {
        @Override
        public void generateUrl(Bundle resources, InviteFactoryUrlCallback callback) {
            callback.success("https://play.google.com/store/apps/details?id="
                    + resources.getString(InviteStrategyChooser.APP_PACKAGE_KEY));
        }

        @Override
        public void generateMessage(Bundle resources, InviteFactoryMessageCallback callback) {
            callback.success("Hi " + resources.getString(DISPLAY_NAME_KEY) + ", join me on "
                    + resources.getString(InviteStrategyChooser.APP_NAME_KEY) + ": "
                    + resources.getString(InviteStrategyChooser.URL_KEY));
        }

        @Override
        public String generateTitle(Bundle resources) {
            return "Join me on " + resources.getString(InviteStrategyChooser.APP_NAME_KEY);
        }
    }
}
