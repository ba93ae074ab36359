/*
 * Starts the complete-profile activity with a User built from the data handle, after tagging it
 * with the uid passed to navigate. setDataHandler must be called before navigate.
 * setCompleteProfileActivity may replace the target chosen in the constructor, and setBundle's
 * extras, if any, are copied onto the Intent first.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ixmelio.io.component.authenticator.ui.model.User;

/**
 * Sends a first-time social user to the caller's complete-profile activity with the provider's
 * profile (extra USER, uid set) and any extras given through setBundle.
 */
public class Navigator {
    public static final String USER = "user";

    private Activity activity;
    private Class<? extends AppCompatActivity> completeProfileActivity;
    private IDataHandle dataHandle;
    private Bundle bundle;

    public Navigator(Activity activity, Class<? extends AppCompatActivity> completeProfileActivity) {
        this.activity = activity;
        this.completeProfileActivity = completeProfileActivity;
    }

    public void setCompleteProfileActivity(Class<? extends AppCompatActivity> completeProfileActivity) {
        this.completeProfileActivity = completeProfileActivity;
    }

    public void setDataHandler(IDataHandle dataHandle) {
        this.dataHandle = dataHandle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void navigate(String uid) throws InterruptedException {
        // dataHandle has no default, so navigate throws a NullPointerException when setDataHandler
        // was never called.
        User user = dataHandle.getUserData();
        user.setUid(uid);
        Intent intent = new Intent(activity, completeProfileActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        // Put after the bundle's extras, so a bundle entry under the key "user" is replaced by
        // this User. Serializable lets putExtra carry it.
        intent.putExtra(USER, user);
        activity.startActivity(intent);
    }
}
