/*
 * Hosts the invite screen. It applies the theme given in the intent extra, or the default style,
 * before the delegate does all setup. On back, the delegate sets the result before the activity
 * finishes.
 */
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import com.digits.sdk.android.internal.Beta;

@Beta(Beta.Feature.Invites)
public class InviteActivity extends Activity {
    InviteActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int themeResId = getIntent().getIntExtra("THEME_RESOURCE_ID", R.style.Digits_default);
        setTheme(themeResId);
        delegate = new InviteActivityDelegateImpl(this, getIntent().getExtras());
        delegate.init();
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
        super.onBackPressed();
    }
}
