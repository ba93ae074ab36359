/*
 * Robolectric tests that drive the app from its launcher through e-mail, Google and Facebook
 * sign-in, sign-up and profile completion, against the in-process database, auth and messaging
 * that Screens.reset empties before each test. Each test launches the sign-in screen, fills fields
 * with type and presses buttons with tap, then checks toasts, the Intents a screen started, stored
 * rows read through TestSupport.read, and the user cached by ApplicationWrapper. Google and
 * Facebook sign-in start a form activity; the test opens it from the queued Intent, fills it, and
 * answer hands its result back to the sign-in screen. Rx new-thread and IO work runs in place, so
 * work a tap starts has finished once idle returns.
 */
package io.ixmelio.sawacar;

import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.TestSupport.read;
import static io.ixmelio.sawacar.Screens.started;
import static io.ixmelio.sawacar.Screens.tap;
import static io.ixmelio.sawacar.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.login.LoginActivity;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.personalprofile.PersonalProfileFragmentTest;
import io.ixmelio.sawacar.register.RegisterActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;

/** Start, e-mail sign-in, Google and Facebook sign-in, sign-up, complete profile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Application context from Screens.reset, used for string resources and for the cached user.
     */
    private Context app;

    /**
     * Runs before every test, so no rows, accounts, topics or cached user carry over from an
     * earlier test.
     */
    @Before
    public void setUp() {
        app = Screens.reset();
    }

    /**
     * RxJavaHooks.reset removes the in-place schedulers that Screens.reset installed;
     * Screens.close closes each activity opened through Screens, so their receivers do not reach
     * the next test.
     */
    @After
    public void tearDown() {
        RxJavaHooks.reset();
        Screens.close();
    }

    @Test
    public void startOpensSignInOrTheCachedUsersMainScreen() {
        // With no cached user the launcher routes to LoginActivity. After signedIn caches a user
        // and subscribes its topic, the same launch routes to MainActivity.
        assertEquals(LoginActivity.class, Screens.launch().getClass());
        Screens.signedIn("sara@mail.example", "secret1");
        assertEquals(MainActivity.class, Screens.launch().getClass());
    }

    @Test
    public void emailSignIn() {
        // account leaves the auth user and its client record in place but signs out, so the
        // sign-in screen starts with no current user.
        User sara = Screens.account("sara@mail.example", "secret1");
        LoginActivity login = Screens.launch();
        // With both fields empty, the e-mail check comes first and its toast is shown.
        tap(login, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());
        assertEquals("The password is invalid or the user does not have a password.", signIn(login, "sara@mail.example", "wrong1"));
        // an unknown e-mail makes no account and leaves the form usable
        assertEquals(app.getString(R.string.throw_no_user), signIn(login, "nobody@mail.example", "secret1"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());

        // The right password starts MainActivity and caches the record's uid. Comparing the
        // topics' toString against a one-element list fails if any topic besides rdr plus the
        // phone was subscribed.
        signIn(login, "sara@mail.example", "secret1");
        started(login, MainActivity.class);
        assertEquals(sara.getUid(), ApplicationWrapper.getInstance().getUser(app).getUid());
        assertEquals("[rdr" + Screens.PHONE + "]", FirebaseMessaging.getInstance().getTopics().toString());
    }

    /**
     * Types both fields, taps sign in and returns the latest toast. A successful call may return
     * an older toast, so callers that expect success ignore the result.
     */
    private static String signIn(LoginActivity login, String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        tap(login, R.id.btn_sign_in);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The driver's record exists only under drivers and is marked verified. Signing in writes a
     * client record with TrustedStatus "trusted" and indexes its phone without the leading +2, so
     * +201002223334 becomes 01002223334.
     */
    @Test
    public void aDriverRecordOrAnOldClientRecordSignsInAsClient() {
        // Creating the user signs it in, which is how its uid is read; signOut then makes the
        // sign-in screen start signed out.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sami@mail.example", "secret1");
        String driver = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User record = new User(driver, "", "Sami", "Fahmy", "+201002223334", "sami@mail.example", "", 0, null, false, true);
        record.setVerified(true);
        FirebaseDatabase.getInstance().getReference("tawsela/users/drivers/" + driver).setValue(record);
        FirebaseAuth.getInstance().signOut();
        signIn(Screens.launch(), "sami@mail.example", "secret1");
        assertEquals("trusted", ((Map<?, ?>) read("tawsela/users/clients/" + driver)).get("TrustedStatus"));
        assertEquals(driver, read("tawsela/usersPhones/clients/01002223334"));
        assertEquals(driver, ApplicationWrapper.getInstance().getUser(app).getUid());

        // a record from before the sign-in accounts: an account is made and the record moves to it
        ApplicationWrapper.getInstance().clearUser(app);
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/legacy1")
                .setValue(new User("legacy1", "", "Mona", "Ali", "01003334445", "mona@mail.example", "", 1, "notTrusted", false, false));
        // The clearUser call above drops the cached driver, so this launch opens LoginActivity
        // again rather than MainActivity.
        LoginActivity login = Screens.launch();
        signIn(login, "mona@mail.example", "secret1");
        started(login, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Mona", ((Map<?, ?>) read("tawsela/users/clients/" + uid)).get("firstName"));
        assertNull(read("tawsela/users/clients/legacy1"));
    }

    @Test
    public void knownGoogleAccountSignsInAndNewFacebookUserIsAskedForTheProfile() {
        User sara = Screens.account("sara@mail.example", "secret1");
        LoginActivity login = Screens.launch();
        // g-100 is only the Google id typed into the form. The cached uid afterwards equals the
        // existing e-mail account's, so no second user is made.
        signInWithGoogle(login, "g-100", "sara@mail.example");
        started(login, MainActivity.class);
        assertEquals(sara.getUid(), ApplicationWrapper.getInstance().getUser(app).getUid());

        // facebookNewUser returns the RegisterActivity Intent. Joining six extras with spaces
        // checks them in one assertion: each Facebook field comes through unchanged, plus
        // open_type and the new auth uid.
        Intent profile = facebookNewUser();
        assertEquals("complete_profile", profile.getStringExtra("open_type"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), profile.getStringExtra("id"));
        assertEquals("Omar Nabil omar@mail.example male 05/14/1992 file:///sdcard/omar.png",
                String.join(" ", profile.getStringExtra("first_name"), profile.getStringExtra("last_name"),
                        profile.getStringExtra("email"), profile.getStringExtra("gender"),
                        profile.getStringExtra("birthday"), profile.getStringExtra("user_photo_url")));
    }

    /** A first Facebook sign-in from the sign-in screen: the complete-profile screen's Intent. */
    private Intent facebookNewUser() {
        // Clearing the cached user makes launch show LoginActivity even after an earlier sign-in
        // in the same test.
        ApplicationWrapper.getInstance().clearUser(app);
        LoginActivity login = Screens.launch();
        tap(login, R.id.btn_facebook);
        // peek leaves the request queued, so answer can later take the same Intent with getNext
        // and route the form's result to it.
        FacebookLoginActivity facebook = Screens.open(shadowOf(login).peekNextStartedActivityForResult().intent);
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

    /** Taps the Google button and answers its sign-in form with this account. */
    private static void signInWithGoogle(LoginActivity login, String id, String email) {
        // The button starts the Google form for a result; the form opens from that queued Intent.
        tap(login, R.id.btn_google);
        GoogleSignInActivity google = Screens.open(shadowOf(login).peekNextStartedActivityForResult().intent);
        google.idField.setText(id);
        google.emailField.setText(email);
        answer(login, google, google.okButton);
    }

    /** Presses the sign-in form's OK and hands its answer back to the screen that asked. */
    private static void answer(Activity from, Activity form, View ok) {
        // Clicking OK sets the form's result code and Intent. The request is then taken from the
        // asking screen's queue, and receiveResult delivers the result as if the form had
        // returned. idle runs the screen's reaction.
        ok.performClick();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }

    /**
     * The sign-up checks fire in this order: mismatched passwords on the confirm field, then no
     * photo, then a phone number already taken; only after that does sign-up succeed.
     */
    @Test
    public void signUpWithPhotoAndVerifiedNumber() throws Exception {
        // Registers the test media provider under the media authority, which MediaStore Uris use,
        // so the picked photo can be handled.
        Robolectric.setupContentProvider(PersonalProfileFragmentTest.MediaStoreApp.class, "media");
        // Seeds the phone index so that the first complete attempt with this number is refused.
        FirebaseDatabase.getInstance().getReference("tawsela/usersPhones/clients/01009998887").setValue("someone");
        LoginActivity login = Screens.launch();
        tap(login, R.id.tv_create_account);
        RegisterActivity register = Screens.open(started(login, RegisterActivity.class));
        int[] fields = {R.id.register_name, R.id.register_user_name, R.id.register_phoneNo, R.id.register_email_ET,
                R.id.register_password_ET, R.id.register_confirm_password_ET, R.id.register_date_of_birth};
        String[] typed = {"Sara", "Adel", "01009998887", "sara@mail.example", "secret1", "secret2", "1\\1\\1990"};
        // The arrays are parallel: field i gets typed[i]. secret2 in the confirm field
        // deliberately mismatches secret1.
        for (int i = 0; i < fields.length; i++) type(register, fields[i], typed[i]);
        tap(register, R.id.female_image_view);
        tap(register, R.id.btn_sign_up);
        EditText confirm = register.findViewById(R.id.register_confirm_password_ET);
        assertEquals(app.getString(R.string.miss_match_passwords), confirm.getError().toString());
        confirm.setText("secret1");
        tap(register, R.id.btn_sign_up);
        assertEquals(app.getString(R.string.attach_image), ShadowToast.getTextOfLatestToast());

        tap(register, R.id.register_image);
        // Item 1 is the gallery; answerGallery writes a 64 by 48 PNG to a temp file and returns
        // its file Uri.
        TestSupport.choose(1);
        TestSupport.answerGallery(register);
        tap(register, R.id.btn_sign_up);
        assertEquals(app.getString(R.string.number_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());

        type(register, R.id.register_phoneNo, Screens.PHONE);
        tap(register, R.id.btn_sign_up);
        started(register, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("tawsela/users/clients/" + uid);
        // Tapping the female image earlier is stored as gender 1; a new client record starts as
        // notTrusted.
        assertEquals("Sara Adel " + Screens.PHONE + " 1 notTrusted", user.get("firstName") + " " + user.get("lastName")
                + " " + user.get("phone") + " " + user.get("gender") + " " + user.get("TrustedStatus"));
        // imageUrl's path must name a non-empty file on the device.
        assertTrue(new File(Uri.parse((String) user.get("imageUrl")).getPath()).length() > 0);
        assertEquals(uid, read("tawsela/usersPhones/clients/" + Screens.PHONE));
        assertEquals(uid, ApplicationWrapper.getInstance().getUser(app).getUid());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("rdr" + Screens.PHONE));
        // The verify-e-mail prompt is the last toast, so it is shown after the other sign-up
        // steps.
        assertEquals(app.getString(R.string.verfiy_your_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeProfileAfterAFirstFacebookSignIn() {
        RegisterActivity register = Screens.open(facebookNewUser());
        assertEquals("Omar", ((EditText) register.findViewById(R.id.register_name)).getText().toString());
        // The raw Facebook value "male" is shown as the app's own male string.
        assertEquals(app.getString(R.string.male), ((EditText) register.findViewById(R.id.register_gender)).getText().toString());
        assertFalse(register.findViewById(R.id.register_email_ET).isEnabled());
        assertFalse(register.findViewById(R.id.register_password_ET).isShown());

        type(register, R.id.register_phoneNo, "01112223334");
        tap(register, R.id.btn_sign_up);
        started(register, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("tawsela/users/clients/" + uid);
        // A Facebook account is stored with emailVerified true, and the photo URL is stored as
        // given.
        assertEquals("omar@mail.example file:///sdcard/omar.png 05/14/1992 true", user.get("email") + " "
                + user.get("imageUrl") + " " + user.get("dateOfBirth") + " " + user.get("emailVerified"));
        assertEquals(uid, read("tawsela/usersPhones/clients/01112223334"));
        assertEquals(uid, ApplicationWrapper.getInstance().getUser(app).getUid());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("rdr01112223334"));
    }

    @Test
    public void anAccountWithNoRecordOrALegacyRecordTheAccountsRefuseIsToldSo() {
        // An auth account with no record anywhere gets the no-user message.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("hany@mail.example", "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Screens.launch();
        assertEquals(app.getString(R.string.throw_no_user), signIn(login, "hany@mail.example", "secret1"));
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/legacy2")
                .setValue(new User("legacy2", "", "Mona", "Ali", "01003334445", "mona@mail.example", "", 1, "notTrusted", false, false));
        // Five characters is under the six the message asks for; the sign-in button stays enabled
        // afterwards.
        assertEquals("The given password is invalid. [ Password should be at least 6 characters ]",
                signIn(login, "mona@mail.example", "12345"));
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());
    }

    @Test
    public void aNewGoogleUserWithoutPhotoIsAskedForTheProfile() {
        // lina has no account or record, so even a successful Google answer leads to the
        // complete-profile screen.
        LoginActivity login = Screens.launch();
        signInWithGoogle(login, "g-200", "lina@mail.example");
        assertEquals("complete_profile", started(login, RegisterActivity.class).getStringExtra("open_type"));
    }

    @Test
    public void aFailedNumberVerificationOrProfileWriteIsShownAndTheFormStaysUsable() {
        RegisterActivity register = Screens.open(facebookNewUser());
        // "0100" is too short to be a phone number; the verification error's text is shown and the
        // form stays usable.
        type(register, R.id.register_phoneNo, "0100");
        tap(register, R.id.btn_sign_up);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The format of the phone number provided is incorrect."));
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());

        // Denying the clients path makes the profile write fail; its Permission denied text
        // reaches a toast.
        FirebaseDatabase.getInstance().denyAccess("tawsela/users/clients");
        type(register, R.id.register_phoneNo, "01112223334");
        tap(register, R.id.btn_sign_up);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Permission denied"));
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());
    }
}
