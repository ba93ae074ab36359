// Stand-in for the screen of Play services' legacy place picker (Play services is not on these machines):
// a plain form with name, latitude and longitude fields whose OK returns that place.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The fields and the button are public so a test can type into them and press OK. */
public class PlacePickerActivity extends Activity {
    public EditText nameField;
    public EditText latitudeField;
    public EditText longitudeField;
    public Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        nameField = field(form, "Place name", InputType.TYPE_CLASS_TEXT);
        latitudeField = field(form, "Latitude", InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitudeField = field(form, "Longitude", latitudeField.getInputType());
        Intent start = getIntent();
        if (start.hasExtra(PlacePicker.EXTRA_LATITUDE)) {
            latitudeField.setText(String.valueOf(start.getDoubleExtra(PlacePicker.EXTRA_LATITUDE, 0)));
            longitudeField.setText(String.valueOf(start.getDoubleExtra(PlacePicker.EXTRA_LONGITUDE, 0)));
        }
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        form.addView(okButton);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    private void pick() {
        Double latitude = number(latitudeField);
        Double longitude = number(longitudeField);
        if (latitude == null || longitude == null) {
            return;
        }
        // The form has one text for the place, so it is both the name and the address.
        String name = nameField.getText().toString();
        Intent result = new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, name)
                .putExtra(PlacePicker.EXTRA_ADDRESS, name)
                .putExtra(PlacePicker.EXTRA_LATITUDE, latitude)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, longitude);
        setResult(RESULT_OK, result);
        finish();
    }

    private static Double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            field.setError("Enter a number");
            return null;
        }
    }
}
