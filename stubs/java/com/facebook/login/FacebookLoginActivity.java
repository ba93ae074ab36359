// Stand-in for the Facebook SDK's login screen (a sign-in service that can't be had here):
// a plain form whose OK logs in the profile typed into it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The fields and the button are public so a test can type into them and press OK. */
public class FacebookLoginActivity extends Activity {
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";

    public EditText idField;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText genderField;
    public EditText birthdayField;
    public EditText photoUrlField;
    public Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        idField = field(form, "User id");
        firstNameField = field(form, "First name");
        lastNameField = field(form, "Last name");
        emailField = field(form, "E-mail");
        genderField = field(form, "Gender");
        birthdayField = field(form, "Birthday (MM/DD/YYYY)");
        photoUrlField = field(form, "Photo URL");
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        form.addView(okButton);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        form.addView(field);
        return field;
    }

    private void logIn() {
        String id = idField.getText().toString().trim();
        // Any non-empty id is accepted as typed, unlike the SDK's login, where Facebook
        // authenticates the user before giving a token.
        if (id.isEmpty()) {
            idField.setError("Required");
            return;
        }
        try {
            // A field left empty is absent from the profile, as one the user did not grant.
            JSONObject profile = new JSONObject().put("id", id);
            String name = (text(firstNameField) + " " + text(lastNameField)).trim();
            if (!name.isEmpty()) profile.put("name", name);
            putText(profile, "first_name", firstNameField);
            putText(profile, "last_name", lastNameField);
            putText(profile, "email", emailField);
            putText(profile, "gender", genderField);
            putText(profile, "birthday", birthdayField);
            if (!text(photoUrlField).isEmpty()) {
                profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", text(photoUrlField))));
            }
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            // Unlike the SDK, whose access token is issued by Facebook, this token is built here
            // from the typed profile with an empty signature part, so GraphRequest can read the
            // profile back from its middle part.
            String token = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                    + "." + Base64.encodeToString(profile.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, id));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private static void putText(JSONObject profile, String key, EditText field) throws JSONException {
        if (!text(field).isEmpty()) {
            profile.put(key, text(field));
        }
    }
}
