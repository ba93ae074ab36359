/*
 * Shows the help wizard: picks the English or Arabic list of help images by the device language
 * and pages through them with AppWizardAdapter in a ViewPager. The close button ends the activity
 * at any page.
 */
package io.ixmelio.sawacar.appwizard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.ixmelio.sawacar.R;

import java.util.ArrayList;
import java.util.Locale;

public class AppWizardActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    ViewPager mViewPager;

    FloatingActionButton mCloseButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_app_wizard);

        mCloseButton = findViewById(R.id.close);
        mCloseButton.setImageResource(R.drawable.skip_wizard);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Integer> resourceArray=new ArrayList<>();


        DrawableLoaders drawableLoaders=new DrawableLoaders();
        Log.i("AppWizardAdapter", Locale.getDefault().getLanguage());


        // Only a language code of exactly "en" selects English; every other language gets the
        // Arabic images. The casts hold because both loader methods build ArrayList instances.
        if (Locale.getDefault().getLanguage().equals("en"))
            resourceArray= (ArrayList<Integer>) drawableLoaders.getHelpDrawablesEnglish();
        else
            resourceArray= (ArrayList<Integer>) drawableLoaders.getHelpDrawablesArabic();
        AppWizardAdapter appWizardAdapter = new AppWizardAdapter(this,resourceArray);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(appWizardAdapter);
    }
}
