package io.ixmelio.sawacar.register;

import android.widget.EditText;

/**
 * The sign-up screen and its presenter (RegisterPresenter): a new e-mail account, or the profile
 * of a Google or Facebook account signed in for the first time.
 */
public interface RegisterContract {

    /**
     * Of the two verifyDataAndSignUp forms, the first reads the e-mail and both passwords from
     * fields, and the second takes the e-mail as text plus the account's uid, with no password.
     */
    interface Presenter {
        void signUpWithEmailAndPassword(String email, String password);

        /**
         * A new e-mail account: checks the form, verifies the mobile number, then signs up.
         */
        void verifyDataAndSignUp(String imageUrl, EditText nameEt, EditText usernameEt, EditText mobileNumberEt,
                                 EditText emailEt, EditText passwordEt, EditText confirmPasswordEt,
                                 EditText dateOfBirthEt, EditText genderEt, Boolean femaleOnly, Boolean smoker,
                                 boolean isGoogle, boolean isFacebook);

        /**
         * The profile of an account already signed in through Google or Facebook (fromIntent).
         */
        void verifyDataAndSignUp(String imageUrl, EditText nameEt, EditText usernameEt, EditText mobileNumberEt,
                                 String email, EditText dateOfBirthEt, EditText genderEt, boolean femaleOnly,
                                 boolean smoker, boolean fromIntent, String uId, boolean isGoogle,
                                 boolean isFacebook);
    }

    /**
     * RegisterActivity implements this; the presenter reports each step of the sign-up through it.
     */
    interface View {
        /**
         * Enables the form under rootView, or disables it while the sign-up is running.
         */
        void changeLayoutState(android.view.View rootView, boolean enabled);

        /**
         * The message is shown as it is given.
         */
        void signUpError(String message);

        /**
         * The field is empty or wrong: shows the message on it.
         */
        void dataEmpty(EditText field, String message);

        /**
         * A message not tied to any one field.
         */
        void showToast(String message);
    }
}
