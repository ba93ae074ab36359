/*
 * Compound sign-up form that inflates a fixed layout into itself, caches its input views, and
 * starts with every optional field hidden, so the host shows only what it needs through the
 * set...Visible methods. The getters expose the inputs so sign-up classes can read them or attach
 * listeners. After construction, hidePasswordField is the one method that hides fields again.
 */
package ixmelio.io.component.authenticator.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.RequiresApi;

import com.google.android.material.textfield.TextInputLayout;

import ixmelio.io.component.authenticator.R;

public class DefaultSignUpView extends LinearLayout {
    Context context;
    /**
     * The wrapper layouts are looked up not in inflate but in hideSignUpView, which inflate always
     * calls, so they are set once construction ends.
     */
    TextInputLayout emailLayout, passwordLayout, confirmPasswordLayout, phoneLayout, birthdateLayout, firstNameLayout, lastNameLayout;
    EditText email, password, confirmPassword, phone, birthdate, firstName, lastName;
    /**
     * Row holding both name fields; it must be visible for either name to show.
     */
    LinearLayout nameLayer;
    Spinner gender;
    Button signUp;



    /**
     * Every constructor inflates the layout and stores the context.
     */
    public DefaultSignUpView(Context context) {
        super(context);
        this.context =context;
        inflate(context);
    }

    public DefaultSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        inflate(context);
    }

    public DefaultSignUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        inflate(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DefaultSignUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context =context;
        inflate(context);
    }

    /**
     * Order matters: the layout must be inflated into this view before findViewById can find
     * anything, and nameLayer and gender must be found before hideSignUpView, which uses them.
     */
    private void inflate (Context context){

        inflate(context, R.layout.default_signup,this);

        email = findViewById(R.id.ed_EmailAddress);
        password = findViewById(R.id.ed_password);
        confirmPassword = findViewById(R.id.ed_confrimPassword);
        signUp = findViewById(R.id.bt_signUp);

        phone = findViewById(R.id.ed_phone);
        birthdate = findViewById(R.id.ed_birthDatee);


        firstName = findViewById(R.id.ed_FirstName);
        lastName = findViewById(R.id.ed_LastName);
        nameLayer = findViewById(R.id.ll_NameLayer);

        gender = findViewById(R.id.sp_Gender);

        // The signup button is not hidden there, so its starting visibility comes from the layout.
        hideSignUpView();

    }


    /**
     * Also shows nameLayer, which hideSignUpView hides, and no method hides it again, so the row
     * stays up once either name is shown.
     */
    public void setFirstNameVisible(){
        nameLayer.setVisibility(VISIBLE);
        firstNameLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the shared name row too, like setFirstNameVisible.
     */
    public void setLastNameVisible(){
        nameLayer.setVisibility(VISIBLE);
        lastNameLayout.setVisibility(VISIBLE);
    }

    public void setEmailVisible(){
        emailLayout.setVisibility(VISIBLE);
    }

    public void setPasswordVisible(){
        passwordLayout.setVisibility(VISIBLE);
    }

    public void setConfirmPasswordVisible(){
        confirmPasswordLayout.setVisibility(VISIBLE);
    }

    public void setPhoneVisible(){
        phoneLayout.setVisibility(VISIBLE);
    }

    public void setBirthdateVisible(){
        birthdateLayout.setVisibility(VISIBLE);
    }

    public void setSignUpVisible(){
        signUp.setVisibility(VISIBLE);
    }

    /**
     * The spinner has no wrapper layout, so the spinner itself is shown.
     */
    public void setGenderVisible(){
        gender.setVisibility(VISIBLE);
    }



    /**
     * Each wrapper is looked up, stored in its field and set to GONE, which takes it out of the
     * layout rather than leaving blank space.
     */
    private void hideSignUpView(){
        firstNameLayout = findViewById(R.id.til_firstname);
        firstNameLayout.setVisibility(GONE);
        lastNameLayout = findViewById(R.id.til_lastName);
        lastNameLayout.setVisibility(GONE);

        emailLayout = findViewById(R.id.til_email);
        emailLayout.setVisibility(GONE);
        passwordLayout = findViewById(R.id.til_password);
        passwordLayout.setVisibility(GONE);
        confirmPasswordLayout = findViewById(R.id.til_confirmPassword);
        confirmPasswordLayout.setVisibility(GONE);

        phoneLayout = findViewById(R.id.til_phone);
        phoneLayout.setVisibility(GONE);
        birthdateLayout = findViewById(R.id.til_birthdate);
        birthdateLayout.setVisibility(GONE);


        nameLayer.setVisibility(GONE);
        gender.setVisibility(GONE);

    }


    /**
     * Hides the password and confirmation wrappers together; either can be shown again with its
     * own setter.
     */
    public void hidePasswordField(){
        passwordLayout.setVisibility(GONE);
        confirmPasswordLayout.setVisibility(GONE);
    }


    /**
     * Looks the email field up by id on every call instead of returning the cached field; both
     * give the same view.
     */
    public EditText getEmail() {
        return findViewById(R.id.ed_EmailAddress);
    }

    public EditText getPassword() {
        return password;
    }

    public EditText getConfirmPassword() {
        return confirmPassword;
    }

    public Button getSignup() {
        return signUp;
    }

    public EditText getPhone() {
        return phone;
    }

    public EditText getBirthdate() {
        return birthdate;
    }

    public EditText getFirstName() {
        return firstName;
    }

    public EditText getLastName() {
        return lastName;
    }

    public Spinner getGender() {
        return gender;
    }
}
