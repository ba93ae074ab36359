package io.ixmelio.sawacar.login;

import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The sign-in screen and its presenter (LoginPresenter): e-mail and password, Google, Facebook.
 */
public interface LoginContract {

    interface Presenter {
        void signInWithEmailAndPassword(String email, String password);

        /**
         * Checks that neither field is empty, then signs in.
         */
        void verifyDataAndSignIn(EditText emailEditText, EditText passwordEditText);

        /**
         * gender and birthDate may be null; the Google path always passes null for both.
         */
        void signInWithGoogle(GoogleSignInAccount account, String gender, String birthDate);

        /**
         * Everything but the token may be null: a field missing from the Graph profile, or all of
         * them when the Graph request failed.
         */
        void signInWithFacebook(AccessToken token, String birthday, String firstName, String lastName,
                                String photoURL, String gender, String email);

        /**
         * Gets every activity result that Facebook's callback manager did not claim, Google's
         * included.
         */
        void setupOnActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View {
        /**
         * Enables the form under rootView, or disables it while a sign-in is running.
         */
        void changeLayoutState(android.view.View rootView, boolean enabled);

        void loginError(String message);

        /**
         * The user is signed in and cached: the main screen follows.
         */
        void loginSuccessful();

        /**
         * An input field was left empty; the message says which.
         */
        void dataEmpty(String message);
    }
}
