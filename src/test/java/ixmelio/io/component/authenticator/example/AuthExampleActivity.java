/*
 * Example screens that use the authenticator component. The login activity builds its layout in
 * code (default login view, sign-up button, status text) and hands a LoginAuthBuilder the
 * Firebase-backed Authenticator, a FirebaseDBHandler over "users" and a listener that writes into
 * the status text. Activity results go on to the built controller, which handles the Google and
 * Facebook answers. SignUpActivity does the same with SignUpAuthBuilder; when its intent carries a
 * Navigator.USER it fills the form from that user to complete a profile. FirebaseAuthenticator
 * turns each Authenticator call into a Firebase Auth task and reports the uid or the error
 * message.
 */
package ixmelio.io.component.authenticator.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;

import ixmelio.io.component.authenticator.R;
import ixmelio.io.component.authenticator.core.OnAuthListener;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.builder.LoginAuthBuilder;
import ixmelio.io.component.authenticator.core.builder.LoginAuthController;
import ixmelio.io.component.authenticator.core.builder.SignUpAuthBuilder;
import ixmelio.io.component.authenticator.core.credentials.FirebaseAuthCredential;
import ixmelio.io.component.authenticator.core.datahandle.FirebaseDBHandler;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;
import ixmelio.io.component.authenticator.core.login.PhoneNumberLoginCallBack;
import ixmelio.io.component.authenticator.core.verification.FirebasePhoneNumberVerifier;
import ixmelio.io.component.authenticator.ui.model.User;
import ixmelio.io.component.authenticator.ui.view.DefaultLoginView;
import ixmelio.io.component.authenticator.ui.view.DefaultSignUpView;

/**
 * The authenticator component as a library: a login screen with e-mail, Google, Facebook and phone
 * sign-in, and a sign-up screen (also the complete-profile screen of first-time social users), both
 * on the default views, an Authenticator over Firebase Auth and users stored under "users".
 */
public class AuthExampleActivity extends AppCompatActivity {
    /**
     * Both screens pass this to FirebaseDBHandler, so login reads users from the node that sign-up
     * writes; AuthExampleTest reads them from users/<uid>.
     */
    static final String USERS_PATH = "users";
    /**
     * Client id passed to enableDefaultGmail for Google sign-in.
     */
    static final String GOOGLE_WEB_CLIENT_ID = "example.apps.googleusercontent.com";

    /**
     * Package-private so AuthExampleTest can read the last success or failure text.
     */
    TextView status;
    /**
     * Kept as a field because onActivityResult must forward results to it.
     */
    private LoginAuthController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any view is made, so the views created
        // below use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        DefaultLoginView loginView = new DefaultLoginView(this);
        // defaultView takes a view id, and a view made in code has none until one is given here.
        loginView.setId(View.generateViewId());
        Button signUp = new Button(this);
        signUp.setText(R.string.auth_sign_up);
        signUp.setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        status = new TextView(this);
        // The layout is set before the builder runs, so the login view is already in the activity
        // when the builder gets its id.
        setContentView(column(loginView, signUp, status));

        // enableCompleteProfile names SignUpActivity as the screen that first-time social users
        // are sent to, with their user in Navigator.USER.
        controller = new LoginAuthBuilder(new FirebaseAuthenticator(), new FirebaseDBHandler(USERS_PATH), showIn(status), this)
                .enableCompleteProfile(SignUpActivity.class)
                .defaultView(loginView.getId())
                .enableDefaultEmailAndPassword()
                .enableDefaultGmail(GOOGLE_WEB_CLIENT_ID)
                .enableDefaultFacebook()
                .enableDefaultPhone()
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in answers through startActivityForResult, so the controller only sees that
        // result if it is forwarded here.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /** Sign-up; given a Navigator.USER it completes that signed-in user's profile instead. */
    public static class SignUpActivity extends AppCompatActivity {
        TextView status;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // Made in code with no attribute set, so it takes an id below just like the login
            // view.
            DefaultSignUpView form = new DefaultSignUpView(this, null);
            form.setId(View.generateViewId());
            status = new TextView(this);
            setContentView(column(form, status));

            // Null when the screen is opened from the sign-up button; set when login sends a
            // first-time social user here.
            User user = (User) getIntent().getSerializableExtra(Navigator.USER);
            // The second argument of setUserDataAtCompleteProfile is true only when a user was
            // passed in, so a plain sign-up gets an empty form.
            new SignUpAuthBuilder(new FirebaseAuthenticator(), new FirebaseDBHandler(USERS_PATH),
                    new FirebasePhoneNumberVerifier(this), showIn(status))
                    .defaultView(this, form.getId())
                    .enableDefaultFirstAndLastName(true)
                    .enableDefaultEmailAndPassword(true)
                    .enableDefaultPhoneView(false, false)
                    .enableDefaultBirthDateView(false, this)
                    .enableDefaultGenderView(false)
                    .setUserDataAtCompleteProfile(user, user != null)
                    .build();
        }
    }

    /** The caller's side of the component: each sign-in goes to Firebase Auth. */
    static class FirebaseAuthenticator implements Authenticator {
        @Override
        public void loginWithEmailAndPassword(String email, String password, OnAuthenticateCallback callback) {
            // Each sign-in call ends in report, which answers the callback with the uid or the
            // failure message.
            report(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password), callback);
        }

        @Override
        public void createUserWithEmailAndPassword(String email, String password, OnAuthenticateCallback callback) {
            report(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password), callback);
        }

        @Override
        public void loginWithPhoneNumber(PhoneAuthCredential credential, OnAuthenticateCallback callback) {
            report(FirebaseAuth.getInstance().signInWithCredential(credential), callback);
        }

        @Override
        public void loginWithPhoneNumber(PhoneAuthCredential credential, PhoneNumberLoginCallBack callback) {
            // Unlike the other methods, this overload reports only success or failure, with no uid
            // or message.
            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(task -> {
                if (task.isSuccessful()) callback.onAddSuccessfully();
                else callback.onAddWithFailure();
            });
        }

        @Override
        public void loginWithFacebook(AccessToken token, OnAuthenticateCallback callback) {
            // The Facebook access token's string is turned into a Firebase credential before
            // sign-in.
            report(FirebaseAuth.getInstance().signInWithCredential(
                    new FirebaseAuthCredential().getFacebookAuthCredential(token.getToken())), callback);
        }

        @Override
        public void loginWithGmail(String idToken, OnAuthenticateCallback callback) {
            report(FirebaseAuth.getInstance().signInWithCredential(
                    new FirebaseAuthCredential().getGmailAuthCredential(idToken)), callback);
        }

        /**
         * Answers the callback once the task completes: the signed-in user's uid on success, the
         * exception's message otherwise.
         */
        private static void report(Task<AuthResult> task, OnAuthenticateCallback callback) {
            task.addOnCompleteListener(done -> {
                if (done.isSuccessful()) callback.onSuccess(done.getResult().getUser().getUid());
                else callback.onFailed(done.getException().getMessage());
            });
        }
    }

    /**
     * Shared by both screens; the success text has the form "Signed in: <first name> <<email>>",
     * which AuthExampleTest compares exactly.
     */
    static OnAuthListener showIn(TextView status) {
        return new OnAuthListener() {
            @Override
            public void onSuccess(User user) {
                status.setText("Signed in: " + user.getFirstName() + " <" + user.getEmail() + ">");
            }

            @Override
            public void onFailed(String reason) {
                status.setText(reason);
            }
        };
    }

    /**
     * Takes the context from the first view, so at least one view is required; an empty call
     * throws ArrayIndexOutOfBoundsException. Views are stacked top to bottom in argument order.
     */
    static LinearLayout column(View... views) {
        LinearLayout column = new LinearLayout(views[0].getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) column.addView(view);
        return column;
    }
}
