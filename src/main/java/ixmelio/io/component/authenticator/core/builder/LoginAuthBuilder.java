/*
 * Fluent setup for a login screen. Each enable call wraps a sign-in method around the given
 * widgets, or around a default view's widgets, and keeps the handler in a list. The constructor
 * fetches the shared AuthenticationManager, sets its listener and creates one Navigator that the
 * Facebook, Gmail and phone handlers share. defaultView must run before any enableDefault call,
 * since those calls read loginView. build() sets the manager's social flag and returns a
 * controller that forwards activity results back here to every handler.
 */
package ixmelio.io.component.authenticator.core.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.OnAuthListener;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.datahandle.IDBHandler;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;
import ixmelio.io.component.authenticator.core.datahandle.UserDataProvider;
import ixmelio.io.component.authenticator.core.login.EmailAndPasswordLoginAuth;
import ixmelio.io.component.authenticator.core.login.FacebookLoginAuth;
import ixmelio.io.component.authenticator.core.login.GmailLoginAuth;
import ixmelio.io.component.authenticator.core.login.LoginAuthCallback;
import ixmelio.io.component.authenticator.core.login.PhoneNumberLoginAuth;
import ixmelio.io.component.authenticator.core.verification.FirebasePhoneNumberVerifier;
import ixmelio.io.component.authenticator.ui.view.DefaultLoginView;

public class LoginAuthBuilder {
    private Authenticator authenticator;
    /**
     * Handlers are kept in registration order, and each one receives every activity result.
     */
    private List<LoginAuthCallback> authenticators = new ArrayList<>();
    private Class<? extends AppCompatActivity> registerActivity;
    private Navigator navigator;
    private Activity loginActivity;
    private AuthenticationManager manager;
    private DefaultLoginView loginView;

    public LoginAuthBuilder(Authenticator authenticatorIn, IDBHandler dbHandlerIn, OnAuthListener listener, Activity loginActivity) {
        this.loginActivity = loginActivity;
        this.authenticator = authenticatorIn;
        // Because the manager is a singleton, the provider and dbHandlerIn only take effect if no
        // manager exists yet, while the listener replaces any listener set earlier.
        this.manager  = AuthenticationManager.getInstance(UserDataProvider.getInstance(dbHandlerIn), dbHandlerIn);
        this.manager.setListener(listener);
        // registerActivity is still null here; enableCompleteProfile gives it to this navigator.
        this.navigator = new Navigator(this.loginActivity, registerActivity);


    }

    public Activity getActivity() {
        return loginActivity;
    }

    /**
     * Gives the navigator its activity; at build() a non-null activity turns on the manager's social
     * flag, sending first-time social users to the navigator.
     */
    public LoginAuthBuilder enableCompleteProfile(Class<? extends AppCompatActivity> registerActivity) {
        this.registerActivity = registerActivity;
        navigator.setCompleteProfileActivity(registerActivity);
        return this;
    }

    public LoginAuthBuilder setBundle(Bundle bundle) {
        // The bundle is stored on the navigator shared by the social and phone handlers.
        if(navigator != null)
            navigator.setBundle(bundle);
        return this;
    }


    public LoginAuthBuilder enableEmailAndPassword(EditText email, EditText password, Button login) {
        // Email login gets no navigator, unlike the other three methods.
        authenticators.add(new EmailAndPasswordLoginAuth(authenticator, manager, email, password, login, loginActivity));
        return this;
    }

    public LoginAuthBuilder enableFacebook( Button facebookButton) {
        authenticators.add(new FacebookLoginAuth(authenticator, manager,navigator, facebookButton, loginActivity));
        return this;
    }

    public LoginAuthBuilder enableGmail(Button gmailButton,String webClientId) {
        authenticators.add(new GmailLoginAuth(authenticator, manager,navigator, gmailButton,webClientId, loginActivity));
        return this;
    }

    public LoginAuthBuilder enablePhone(EditText number, Button sendVerification) {
        // Each call builds its own phone verifier bound to the login activity.
        authenticators.add(new PhoneNumberLoginAuth(authenticator, manager, new FirebasePhoneNumberVerifier(loginActivity),navigator, loginActivity,number,sendVerification));
        return this;
    }

    public LoginAuthBuilder defaultView(int layoutId){

        // The id must refer to a DefaultLoginView inside the activity's layout.
        loginView = loginActivity.findViewById(layoutId);
        return this;
    }

    public LoginAuthBuilder enableDefaultEmailAndPassword() {
        // Shows the email widgets in the default view before wiring them, as each of the other
        // enableDefault methods does for its own widgets.
        loginView.enableEmail();
        return enableEmailAndPassword(loginView.getEmail(), loginView.getPassword(), loginView.getEmailLoginButton());
    }

    public LoginAuthBuilder enableDefaultFacebook(){
        loginView.enableFacebook();
        return enableFacebook( loginView.getFacebookLoginButton());
    }
    public LoginAuthBuilder enableDefaultGmail(String webClientId){
        loginView.enableGmail();
        return enableGmail(loginView.getGmailLoginButton(),webClientId);
    }
    public LoginAuthBuilder enableDefaultPhone(){
        loginView.enablePhoneNumber();
        return enablePhone(loginView.getPhoneNumber(),loginView.getSendVerificationButton());
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are not filtered by request code here, so every handler gets every result.
        for(LoginAuthCallback handler : authenticators)
        {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }


    public LoginAuthController build() {
        // The flag is read at build time, so enableCompleteProfile must be called before build().
        manager.setOnSocial(registerActivity != null);
        return new LoginAuthController(this);
    }

}
