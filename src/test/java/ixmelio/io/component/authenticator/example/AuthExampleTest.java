/*
 * Robolectric tests that run the authenticator component through the example screens. Before each
 * test, the in-process Firebase Auth and Database are reset and the component's singleton
 * instances are cleared. Each test types into fields, clicks, and idles the main looper so task
 * listeners and posted work run. It then checks the status text, the activities started, or what
 * was stored under "users". The last test calls phone verification on a controller built with no
 * authenticator, handler or listener.
 */
package ixmelio.io.component.authenticator.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import ixmelio.io.component.authenticator.R;
import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.builder.LoginAuthBuilder;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;
import ixmelio.io.component.authenticator.core.datahandle.UserDataProvider;
import ixmelio.io.component.authenticator.core.verification.OnVerificationCallback;
import ixmelio.io.component.authenticator.ui.model.User;
import ixmelio.io.component.authenticator.ui.view.DefaultSignUpView;

/** The authenticator component run through its example screens. */
@RunWith(RobolectricTestRunner.class)
public class AuthExampleTest {

    @Before
    public void reset() throws Exception {
        // Auth and database state live in the process, so without these resets users and records
        // from one test would reach the next.
        FirebaseAuth.getInstance().reset();
        FirebaseDatabase.getInstance().reset();
        // The component's two singletons keep the first caller's database handler for the process.
        for (Class<?> type : new Class<?>[]{AuthenticationManager.class, UserDataProvider.class}) {
            // Nulls each field whose type is the class itself, so the next getInstance builds a
            // new one with this test's handler. Field.set(null, ...) only works on static fields;
            // a non-static field of that type would throw.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @Test
    public void emailSignInReachesListenerWithStoredUser() {
        // Creating the account signs it in, so the test signs out below and login starts with no
        // current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mona@example.com", "secret1");
        idle();
        User stored = new User();
        stored.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        stored.setFirstName("Mona");
        stored.setEmail("mona@example.com");
        // Stored under the new uid; the status text below needs this record, because the account
        // itself holds only the e-mail, not the first name.
        FirebaseDatabase.getInstance().getReference("users").child(stored.getUid()).setValue(stored);
        FirebaseAuth.getInstance().signOut();
        idle();

        AuthExampleActivity login = Robolectric.setupActivity(AuthExampleActivity.class);
        type(login, R.id.ed_LoginEmail, "mona@example.com");
        type(login, R.id.ed_LoginPassword, "secret1");
        login.findViewById(R.id.bt_EmailLogin).performClick();
        // Lets the sign-in task and the record lookup report before the status is read.
        idle();

        assertEquals("Signed in: Mona <mona@example.com>", login.status.getText().toString());
    }

    @Test
    public void firstTimeGoogleUserReachesCompleteProfileWithAccountData() {
        AuthExampleActivity login = Robolectric.setupActivity(AuthExampleActivity.class);
        login.findViewById(R.id.bt_GmailLogin).performClick();
        // The Gmail button starts an activity for result; its intent is handed to
        // GoogleSignInActivity, whose fields stand for the chosen account.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        GoogleSignInActivity google = Robolectric.buildActivity(GoogleSignInActivity.class, request).setup().get();
        google.idField.setText("g-42");
        google.emailField.setText("sara@gmail.com");
        google.givenNameField.setText("Sara");
        google.familyNameField.setText("Adel");
        google.okButton.performClick();
        // Delivers the Google screen's result back to login, which reaches the controller through
        // onActivityResult.
        shadowOf(login).receiveResult(request, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        idle();

        // The database was reset, so no record exists for this user and login opens the
        // complete-profile screen with the user in Navigator.USER.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AuthExampleActivity.SignUpActivity.class.getName(), next.getComponent().getClassName());
        User user = (User) next.getSerializableExtra(Navigator.USER);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getUid());
        Activity profile = Robolectric.buildActivity(AuthExampleActivity.SignUpActivity.class, next).setup().get();
        assertEquals("sara@gmail.com", text(profile, R.id.ed_EmailAddress));
        assertEquals("Sara", text(profile, R.id.ed_FirstName));
        assertEquals("Adel", text(profile, R.id.ed_LastName));
        // When completing a profile, the password field is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.til_password).getVisibility());
    }

    @Test
    public void emailSignUpCreatesUserAndStoresItUnderHandlerPath() {
        AuthExampleActivity.SignUpActivity signUp = Robolectric.setupActivity(AuthExampleActivity.SignUpActivity.class);
        type(signUp, R.id.ed_FirstName, "Omar");
        type(signUp, R.id.ed_LastName, "Nabil");
        type(signUp, R.id.ed_EmailAddress, "omar@example.com");
        type(signUp, R.id.ed_password, "secret1");
        type(signUp, R.id.ed_confrimPassword, "secret1");
        signUp.findViewById(R.id.bt_signUp).performClick();
        idle();

        assertEquals("Signed in: Omar <omar@example.com>", signUp.status.getText().toString());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("omar@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        User[] saved = new User[1];
        // A single read; its callback only runs on idle, and if the read were cancelled saved[0]
        // would stay null and the next assertion would throw.
        FirebaseDatabase.getInstance().getReference("users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                saved[0] = snapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        assertEquals(uid, saved[0].getUid());
        assertEquals("Nabil", saved[0].getLastName());
        // Gender was never touched, so "Male" is the form's default value being saved.
        assertEquals("Male", saved[0].getGender());
    }

    @Test
    public void signUpFormErrorsFailWithTheirMessage() {
        AuthExampleActivity.SignUpActivity signUp = Robolectric.setupActivity(AuthExampleActivity.SignUpActivity.class);
        // An address with no "@" fails the format check before any account is created.
        type(signUp, R.id.ed_EmailAddress, "omar.example.com");
        type(signUp, R.id.ed_password, "secret1");
        type(signUp, R.id.ed_confrimPassword, "secret1");
        signUp.findViewById(R.id.bt_signUp).performClick();
        idle();
        assertEquals("Wrong email address format", signUp.status.getText().toString());

        type(signUp, R.id.ed_EmailAddress, "omar@example.com");
        // The password field still holds "secret1" from the first attempt, so only the
        // confirmation differs.
        type(signUp, R.id.ed_confrimPassword, "secret2");
        signUp.findViewById(R.id.bt_signUp).performClick();
        idle();
        assertEquals("Passwords do not match", signUp.status.getText().toString());
        // Neither failed attempt may create or sign in an account.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpViewMadeInCodeShowsTheFieldsAskedFor() {
        // Uses the one-argument constructor, so the view is made in code rather than inflated from
        // layout XML.
        DefaultSignUpView form = new DefaultSignUpView(Robolectric.setupActivity(AuthExampleActivity.class));
        form.setEmailVisible();
        assertEquals(View.VISIBLE, form.findViewById(R.id.til_email).getVisibility());
    }

    /** As RegisterPresenter calls it: the typed local number, no listener or handler. */
    @Test
    public void verifyPhoneNumberCompletesThroughFirebaseVerifier() {
        Activity activity = Robolectric.setupActivity(AuthExampleActivity.class);
        PhoneAuthCredential[] verified = new PhoneAuthCredential[1];
        String[] failed = new String[1];
        // Only the verification path is used, so the authenticator, handler and listener are left
        // null; the number is a local one with no country code.
        new LoginAuthBuilder(null, null, null, activity).build().verifyPhoneNumber("01012345678", new OnVerificationCallback() {
            @Override
            public void onSuccess(PhoneAuthCredential credential) {
                verified[0] = credential;
            }

            @Override
            public void onFailed(String errorMessage) {
                failed[0] = errorMessage;
            }
        });
        idle();
        assertEquals(null, failed[0]);
        assertNotNull(verified[0]);
        // isSuccessful is read without idling, so the sign-in task must already be complete when
        // signInWithCredential returns.
        assertTrue(FirebaseAuth.getInstance().signInWithCredential(verified[0]).isSuccessful());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including Firebase task listeners and handler
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
