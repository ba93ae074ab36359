/*
 * Fluent setup for a registration screen. The builder creates one RegistrationViews object, hands
 * it to the UserDataProvider in the constructor, then fills it as enable calls wrap each widget in
 * a RegisterView with its required flag. Because the provider holds that same object, it also sees
 * views added later. Email-and-password and verified-phone sign-up handlers are created alongside,
 * and the getters expose the views, handlers, user, flag, context and linker. defaultView must
 * come before any enableDefault call, and each of those calls makes a field of the default view
 * visible and then enables it.
 */
package ixmelio.io.component.authenticator.core.builder;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.OnAuthListener;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.datahandle.IDBHandler;
import ixmelio.io.component.authenticator.core.datahandle.ILinker;
import ixmelio.io.component.authenticator.core.datahandle.UserDataProvider;
import ixmelio.io.component.authenticator.core.signup.BaseSignUpAuth;
import ixmelio.io.component.authenticator.core.signup.EmailAndPasswordSignUpAuth;
import ixmelio.io.component.authenticator.core.signup.PhoneNumberSignUpAuth;
import ixmelio.io.component.authenticator.core.signup.RegisterView;
import ixmelio.io.component.authenticator.core.verification.Verifier;
import ixmelio.io.component.authenticator.ui.model.User;
import ixmelio.io.component.authenticator.ui.view.DefaultSignUpView;
import ixmelio.io.component.authenticator.ui.view.RegistrationViews;

public class SignUpAuthBuilder {
    private Authenticator authenticator;
    private AuthenticationManager manager;
    private Verifier verifier;
    private boolean onSocial;
    /**
     * Both stay null unless enableEmailAndPasswordView, or enablePhoneView with verification, is
     * called.
     */
    private BaseSignUpAuth emailAndPasswordAuth,phoneNumberAuth;
    /**
     * The user and the social flag come from setUserDataAtCompleteProfile and are only stored
     * here.
     */
    private User user;
    private Context context;
    private UserDataProvider userDataProvider;
    private DefaultSignUpView signUpView;

    private RegistrationViews registrationViews = new RegistrationViews();
    private ILinker linker;
    private IDBHandler dbHandler;

    public BaseSignUpAuth getEmailAndPasswordAuth() {
        return emailAndPasswordAuth;
    }

    public BaseSignUpAuth getPhoneNumberAuth() {
        return phoneNumberAuth;
    }

    public SignUpAuthBuilder(Authenticator authenticator, IDBHandler dbHandlerIn, Verifier verifier, OnAuthListener listener) {
        this.authenticator = authenticator;
        userDataProvider = UserDataProvider.getInstance(dbHandlerIn);
        // The provider keeps this builder's RegistrationViews object, so fields filled by later
        // enable calls are visible to it.
        userDataProvider.setRegistrationViews(registrationViews);
        // This is the shared singleton: the provider and dbHandlerIn count only if no manager
        // exists yet, while the listener replaces any earlier one, such as one set by a
        // LoginAuthBuilder.
        this.manager = AuthenticationManager.getInstance(userDataProvider, dbHandlerIn);
        this.manager.setListener(listener);
        this.verifier = verifier;


    }

    public Context getContext() {
        return context;
    }

    public User getUser() {
        return user;
    }

    public AuthenticationManager getManager() {
        return manager;
    }

    public SignUpAuthBuilder enableEmailAndPasswordView(EditText email, EditText password, EditText confirmPassword, Button signUp, boolean required) {
        // The same required flag is applied to all four views, including the sign-up button.
        emailAndPasswordAuth = new EmailAndPasswordSignUpAuth(authenticator,manager,email,password,confirmPassword,signUp);

        registrationViews.email = new RegisterView();
        registrationViews.email.setView(email,required);

        registrationViews.password = new RegisterView();
        registrationViews.password.setView(password,required);

        registrationViews.confirmPassword = new RegisterView();
        registrationViews.confirmPassword.setView(confirmPassword,required);

        registrationViews.signup = new RegisterView();
        registrationViews.signup.setView(signUp,required);
        return this;
    }

    public SignUpAuthBuilder enableDefaultEmailAndPassword(boolean required) {
        // Makes the four email widgets of the default view visible, then wires them like custom
        // widgets.
        signUpView.setEmailVisible(); signUpView.setPasswordVisible(); signUpView.setConfirmPasswordVisible(); signUpView.setSignUpVisible();
        return enableEmailAndPasswordView(signUpView.getEmail(),signUpView.getPassword(),signUpView.getConfirmPassword(),signUpView.getSignup(),required);
    }


    public SignUpAuthBuilder defaultView(Activity context, int defaultViewId) {
        // The view id is looked up in the given activity's layout, and that activity is not stored
        // as the builder's context.
        this.signUpView = context.findViewById(defaultViewId);
        return this;
    }

    public boolean isOnSocial() {
        return onSocial;
    }

    public SignUpAuthBuilder setUserDataAtCompleteProfile(User user, boolean onSocial) {
        this.user = user;
        this.onSocial = onSocial;

        return this;
    }


    public SignUpAuthBuilder enablePhoneView(EditText phoneNumber, boolean required, boolean phoneVerification) {
        registrationViews.phone = new RegisterView();
        // Verification forces the field to be required: required=false with phoneVerification=true
        // still gives true.
        registrationViews.phone.setView(phoneNumber,required||phoneVerification);

        // Without verification the number is only collected, no phone sign-up handler is made, and
        // phoneNumberAuth keeps its earlier value.
        if (phoneVerification)
            phoneNumberAuth = new PhoneNumberSignUpAuth(authenticator,manager,verifier,registrationViews.phone.view);

        return this;
    }

    public SignUpAuthBuilder enableDefaultPhoneView(boolean required, boolean phoneVerification) {
        signUpView.setPhoneVisible();
        return enablePhoneView(signUpView.getPhone(), required, phoneVerification);
    }


    public SignUpAuthBuilder enableNameView(EditText name, boolean required) {
        // This uses the firstName slot, so it and enableFirstAndLastNameView overwrite each other
        // and the last call wins.
        registrationViews.firstName = new RegisterView();
        registrationViews.firstName.setView(name,required);
        return this;
    }

    public SignUpAuthBuilder enableDefaultNameView(boolean required) {
        signUpView.setFirstNameVisible();
        return enableNameView(signUpView.getFirstName(),required);
    }

    public SignUpAuthBuilder enableFirstAndLastNameView(EditText firstName, EditText lastName, boolean required) {
        registrationViews.firstName = new RegisterView();
        registrationViews.firstName.setView(firstName,required);

        registrationViews.lastName = new RegisterView();
        registrationViews.lastName.setView(lastName,required);

        return this;
    }

    public SignUpAuthBuilder enableDefaultFirstAndLastName(boolean required) {
        signUpView.setFirstNameVisible();
        signUpView.setLastNameVisible();
        return enableFirstAndLastNameView(signUpView.getFirstName(),signUpView.getLastName(),required);
    }

    public SignUpAuthBuilder enableBirthDateView(EditText birthDate, boolean required, Context context) {
        // This context is what getContext later returns, and it stays null unless a birth-date
        // view is enabled.
        this.context = context;
        registrationViews.birthdate.setView(birthDate,required);
        return this;
    }

    public SignUpAuthBuilder enableDefaultBirthDateView(boolean required, Context context) {
        signUpView.setBirthdateVisible();
        return enableBirthDateView(signUpView.getBirthdate(),required,context);
    }

    /**
     * The controller receives this builder and reads its state through the getters.
     */
    public SignUpAuthController build() {
        return new SignUpAuthController(this);
    }


    public SignUpAuthBuilder enableDefaultGenderView(boolean required) {
        signUpView.setGenderVisible();
        return enableGenderView(signUpView.getGender(),required);
    }

    public SignUpAuthBuilder enableGenderView(Spinner genderSpinner, boolean required){
        registrationViews.gender.setView(genderSpinner,required);
        return this;
    }

    public DefaultSignUpView getSignUpView() {
        return signUpView;
    }

    public RegistrationViews getRegistrationViews() {
        return registrationViews;
    }

    public SignUpAuthBuilder setLinker(ILinker linker) {
        this.linker = linker;
        return this;
    }

    public ILinker getLinker() {
        return linker;
    }
}
