/*
 * A LinearLayout that inflates the default login layout into itself and exposes its inputs and
 * buttons through getters. The email and phone sections and the Facebook and Gmail buttons start
 * GONE, and each enable method makes one of them VISIBLE. Callers attach their sign-in logic to
 * the returned views.
 */
package ixmelio.io.component.authenticator.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ixmelio.io.component.authenticator.R;

/**
 * Login form whose sign-in methods all start hidden; LoginAuthBuilder's enableDefault* methods
 * reveal the ones they use.
 */
public class DefaultLoginView extends LinearLayout {
    LinearLayout emailLayer, phoneLayer;
    EditText email, password, phoneNumber;
    Button emailLogin, facebookLogin, gmailLogin, sendVerification;

    public DefaultLoginView(Context context) {
        // Passes null attributes so views built in code and views inflated from XML go through the
        // same setup.
        this(context, null);
    }

    public DefaultLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children under this view, so the
        // findViewById calls below, which must come after, search them.
        inflate(context, R.layout.default_login, this);
        emailLayer = findViewById(R.id.ll_EmailLogin);
        email = findViewById(R.id.ed_LoginEmail);
        password = findViewById(R.id.ed_LoginPassword);
        emailLogin = findViewById(R.id.bt_EmailLogin);
        facebookLogin = findViewById(R.id.bt_FacebookLogin);
        gmailLogin = findViewById(R.id.bt_GmailLogin);
        phoneLayer = findViewById(R.id.ll_PhoneLogin);
        phoneNumber = findViewById(R.id.ed_LoginPhone);
        sendVerification = findViewById(R.id.bt_SendVerification);
        // Hidden here so only the methods a caller enables appear. GONE also takes them out of the
        // layout, leaving no empty space.
        emailLayer.setVisibility(GONE);
        facebookLogin.setVisibility(GONE);
        gmailLogin.setVisibility(GONE);
        phoneLayer.setVisibility(GONE);
    }

    /**
     * Calling it again is harmless. Nothing in this class hides a section once it is shown.
     */
    public void enableEmail() {
        emailLayer.setVisibility(VISIBLE);
    }

    public void enableFacebook() {
        facebookLogin.setVisibility(VISIBLE);
    }

    public void enableGmail() {
        gmailLogin.setVisibility(VISIBLE);
    }

    public void enablePhoneNumber() {
        phoneLayer.setVisibility(VISIBLE);
    }

    /**
     * The getters return the views whether or not their section was enabled.
     */
    public EditText getEmail() {
        return email;
    }

    public EditText getPassword() {
        return password;
    }

    public Button getEmailLoginButton() {
        return emailLogin;
    }

    public Button getFacebookLoginButton() {
        return facebookLogin;
    }

    public Button getGmailLoginButton() {
        return gmailLogin;
    }

    public EditText getPhoneNumber() {
        return phoneNumber;
    }

    public Button getSendVerificationButton() {
        return sendVerification;
    }
}
