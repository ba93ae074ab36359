package io.ixmelio.sawacar.login;

import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.Screens.read;
import static io.ixmelio.sawacar.Screens.started;
import static io.ixmelio.sawacar.Screens.tap;
import static io.ixmelio.sawacar.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.FacebookLoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.register.RegisterActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;

/** J1 start, J2 e-mail sign-in, J3 Google and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Context app;

    @Before
    public void setUp() {
        app = Screens.reset();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void j1_startOpensSignInOrTheMainScreenOfTheCachedUser() {
        assertEquals(LoginActivity.class, Screens.launch().getClass());
        Screens.signedIn("sara@mail.example", "secret1");
        assertEquals(MainActivity.class, Screens.launch().getClass());
    }

    @Test
    public void j2_emailSignIn() {
        User sara = Screens.account("sara@mail.example", "secret1");
        LoginActivity login = (LoginActivity) Screens.launch();
        tap(login, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_email, "sara@mail.example");
        type(login, R.id.login_password, "wrong1");
        tap(login, R.id.btn_sign_in);
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        // an unknown e-mail makes no account and leaves the form usable
        type(login, R.id.login_email, "nobody@mail.example");
        tap(login, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.throw_no_user), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());

        type(login, R.id.login_email, "sara@mail.example");
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.btn_sign_in);
        started(login, MainActivity.class);
        assertEquals(sara.getUid(), ApplicationWrapper.getInstance().getUser(app).getUid());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("rdr" + Screens.PHONE));
    }

    @Test
    public void j2_driverRecordAndOldEmailBecomeClients() {
        // a driver's account signing in as a rider the first time: the driver record is copied
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sami@mail.example", "secret1");
        idle();
        String driver = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User record = new User(driver, "", "Sami", "Fahmy", "+201002223334", "sami@mail.example", "2\\2\\1985", 0, null, false, true);
        record.setVerified(true);
        FirebaseDatabase.getInstance().getReference("tawsela/users/drivers/" + driver).setValue(record);
        FirebaseAuth.getInstance().signOut();
        assertSignsIn("sami@mail.example");
        assertEquals("trusted", ((Map<?, ?>) read("tawsela/users/clients/" + driver)).get("TrustedStatus"));
        assertEquals(driver, read("tawsela/usersPhones/clients/01002223334"));

        // a client record from before the sign-in accounts: an account is made and the record moves
        User old = new User("legacy1", "", "Mona", "Ali", "01003334445", "mona@mail.example", "3\\3\\1993", 1, "notTrusted", false, false);
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/legacy1").setValue(old);
        assertSignsIn("mona@mail.example");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Mona", ((Map<?, ?>) read("tawsela/users/clients/" + uid)).get("firstName"));
        assertNull(read("tawsela/users/clients/legacy1"));
    }

    private void assertSignsIn(String email) {
        ApplicationWrapper.getInstance().clearUser(app);
        LoginActivity login = (LoginActivity) Screens.launch();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.btn_sign_in);
        started(login, MainActivity.class);
        assertEquals(email, ApplicationWrapper.getInstance().getUser(app).getEmail());
    }

    @Test
    public void j3_knownGoogleAccountSignsInAndNewFacebookUserCompletesProfile() {
        User sara = Screens.account("sara@mail.example", "secret1");
        LoginActivity login = (LoginActivity) Screens.launch();
        tap(login, R.id.btn_google);
        GoogleSignInActivity google = form(login);
        google.idField.setText("g-100");
        google.emailField.setText("sara@mail.example");
        answer(login, google, google.okButton);
        started(login, MainActivity.class);
        assertEquals(sara.getUid(), ApplicationWrapper.getInstance().getUser(app).getUid());

        Intent completeProfile = facebookNewUser();
        assertEquals("complete_profile", completeProfile.getStringExtra("open_type"));
        assertEquals("Omar", completeProfile.getStringExtra("first_name"));
        assertEquals("Nabil", completeProfile.getStringExtra("last_name"));
        assertEquals("omar@mail.example", completeProfile.getStringExtra("email"));
        assertEquals("male", completeProfile.getStringExtra("gender"));
        assertEquals("05/14/1992", completeProfile.getStringExtra("birthday"));
        assertEquals("file:///sdcard/omar.png", completeProfile.getStringExtra("user_photo_url"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), completeProfile.getStringExtra("id"));
        assertNull(ApplicationWrapper.getInstance().getUser(app).getUid());
    }

    /** A first Facebook sign-in from the sign-in screen: the complete-profile screen's Intent. */
    public static Intent facebookNewUser() {
        ApplicationWrapper.getInstance().clearUser(RuntimeEnvironment.getApplication());
        LoginActivity login = (LoginActivity) Screens.launch();
        tap(login, R.id.btn_facebook);
        FacebookLoginActivity facebook = form(login);
        facebook.idField.setText("fb-7");
        facebook.firstNameField.setText("Omar");
        facebook.lastNameField.setText("Nabil");
        facebook.emailField.setText("omar@mail.example");
        facebook.genderField.setText("male");
        facebook.birthdayField.setText("05/14/1992");
        facebook.photoUrlField.setText("file:///sdcard/omar.png");
        answer(login, facebook, facebook.okButton);
        return started(login, RegisterActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T form(Activity from) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(request.getComponent().getClassName()), request)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the sign-in form's OK and hands its answer back to the screen that asked. */
    private static void answer(Activity from, Activity form, android.view.View ok) {
        ok.performClick();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }
}
