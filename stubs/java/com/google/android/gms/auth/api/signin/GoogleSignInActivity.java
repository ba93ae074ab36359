// Stand-in for Google Sign-In's account chooser screen (a sign-in service; Play services is not on these machines):
// a plain form whose OK signs in the account typed into it.
package com.google.android.gms.auth.api.signin;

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
public class GoogleSignInActivity extends Activity {
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_GIVEN_NAME = "given_name";
    static final String EXTRA_FAMILY_NAME = "family_name";
    static final String EXTRA_PHOTO_URL = "photo_url";

    public EditText idField;
    public EditText emailField;
    public EditText givenNameField;
    public EditText familyNameField;
    public EditText photoUrlField;
    public Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        idField = field(form, "Account id");
        emailField = field(form, "E-mail");
        givenNameField = field(form, "Given name");
        familyNameField = field(form, "Family name");
        photoUrlField = field(form, "Photo URL");
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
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

    private void signIn() {
        String id = text(idField);
        if (id.isEmpty()) {
            idField.setError("Required");
            return;
        }
        String email = text(emailField);
        String given = text(givenNameField);
        String family = text(familyNameField);
        String photo = text(photoUrlField);
        String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        boolean withEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        Intent result = new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, withEmail && !email.isEmpty() ? email : null)
                .putExtra(EXTRA_GIVEN_NAME, given)
                .putExtra(EXTRA_FAMILY_NAME, family)
                .putExtra(EXTRA_PHOTO_URL, photo);
        if (clientId != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", id).put("aud", clientId)
                        .put("name", (given + " " + family).trim())
                        .put("given_name", given).put("family_name", family);
                if (!email.isEmpty()) claims.put("email", email);
                if (!photo.isEmpty()) claims.put("picture", photo);
                result.putExtra(EXTRA_ID_TOKEN, unsignedJwt(claims));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Unlike Google Sign-In, whose ID tokens Google signs, this stub builds a JWT with alg none
     * and an empty signature part. Its claims carry no issuer or expiry, only the values typed
     * into the form.
     */
    private static String unsignedJwt(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}
