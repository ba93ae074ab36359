/*
 * Holds one RegisterView slot per sign-up field, typed by the widget it wraps. Each slot starts
 * with a null view and isRequired false until setView fills it, and the fields are public so
 * callers set them directly.
 */
package ixmelio.io.component.authenticator.ui.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ixmelio.io.component.authenticator.core.signup.RegisterView;

public class RegistrationViews {
   public RegisterView<EditText> firstName = new RegisterView<>();
    public RegisterView<EditText> lastName = new RegisterView<>();
    public RegisterView<EditText> email = new RegisterView<>();
    public RegisterView<EditText> password = new RegisterView<>();
    public RegisterView<EditText> confirmPassword = new RegisterView<>();
    public RegisterView<EditText> phone = new RegisterView<>();
    public RegisterView<EditText> birthdate = new RegisterView<>();
    public RegisterView<Button> signup = new RegisterView<>();
   public RegisterView<Spinner> gender = new RegisterView<>();
}
