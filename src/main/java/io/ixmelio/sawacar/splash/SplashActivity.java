package io.ixmelio.sawacar.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.ixmelio.sawacar.login.LoginActivity;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/**
 * The app's start: the main screen for the user signed in on this device, the sign-in screen
 * otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUser never returns null; with nobody saved the uid is null, which leads to the
        // sign-in screen.
        boolean signedIn = ApplicationWrapper.getInstance().getUser(this).getUid() != null;
        startActivity(new Intent(this, signedIn ? MainActivity.class : LoginActivity.class));
        // Finished so that Back from the next screen leaves the app rather than coming back here.
        finish();
    }
}
