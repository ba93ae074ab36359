package ixmelio.io.component.authenticator.core.builder;

import android.widget.EditText;

import ixmelio.io.component.authenticator.core.signup.BaseSignUpAuth;
import ixmelio.io.component.authenticator.core.signup.RegisterView;
import ixmelio.io.component.authenticator.core.signup.onSignUpCallback;
import ixmelio.io.component.authenticator.ui.model.User;
import ixmelio.io.component.authenticator.ui.view.RegistrationViews;

/**
 * What the host keeps after SignUpAuthBuilder.build(). On a complete-profile screen
 * (setUserDataAtCompleteProfile with onSocial) the form shows the signed-in user's data without the
 * password fields, and signUp, which the sign-up button then runs, stores the completed form under
 * that user's uid. Otherwise signUp runs the phone sign-up when phone verification is on, else the
 * e-mail one (which the sign-up button runs).
 */
public class SignUpAuthController {
    private SignUpAuthBuilder builder;

    public SignUpAuthController(SignUpAuthBuilder builder) {
        this.builder = builder;
        User user = builder.getUser();
        // The form is prefilled only on the complete-profile path. A profile field that is null
        // leaves its view's text as it was (see show).
        if (builder.isOnSocial() && user != null) {
            RegistrationViews views = builder.getRegistrationViews();
            show(views.firstName, user.getFirstName());
            show(views.lastName, user.getLastName());
            show(views.email, user.getEmail());
            show(views.phone, user.getPhone());
            show(views.birthdate, user.getBirthDate());
            if (builder.getSignUpView() != null)
                builder.getSignUpView().hidePasswordField();
            // This replaces any click listener set on the sign-up button before. It also passes no
            // callback, so only the manager hears of the result.
            if (views.signup.view != null)
                views.signup.view.setOnClickListener(view -> signUp(null));
        }
    }

    public void signUp(onSignUpCallback callback) {
        // When phone verification and e-mail sign-up are both configured, phone wins.
        BaseSignUpAuth auth = builder.getPhoneNumberAuth() != null
                ? builder.getPhoneNumberAuth() : builder.getEmailAndPasswordAuth();
        // The social check comes before the auth check, so a complete-profile screen never runs
        // the phone or e-mail sign-up.
        if (builder.isOnSocial() && builder.getUser() != null) {
            builder.getManager().onSuccessNormal(builder.getUser().getUid());
            if (callback != null)
                callback.onSuccess();
        } else if (auth != null) {
            auth.signUp(callback);
        }
    }

    private static void show(RegisterView<EditText> field, String value) {
        if (field.view != null && value != null)
            field.view.setText(value);
    }
}
