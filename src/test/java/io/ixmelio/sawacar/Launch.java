/*
 * A single Robolectric test used as a launcher rather than an assertion. It follows the chain of
 * started activities to the screen that stays, then prints its class, its visible fragments and
 * its texts and saves a picture of it. NATIVE graphics mode makes the decor view actually draw
 * into the bitmap.
 */
package io.ixmelio.sawacar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.ixmelio.backendstub.BackendServer;

/**
 * The start command (README), not a test (surefire's default includes leave it out): starts the
 * backend replacement and the LAUNCHER activity the manifest names, follows the activities it
 * opens, prints the screen that shows and its texts, and writes its picture to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws IOException {
        // Started before any activity, so screens that call the backend during startup reach it.
        BackendServer.start(RuntimeEnvironment.getApplication());
        Activity screen = Screens.splash();
        // Each activity's started Intent opens the next screen, until a screen starts none. That
        // last one is what gets reported.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) screen = Screens.open(next);
        System.out.println("Screen: " + screen.getClass().getName());
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                // Only visible fragments are printed; ones that are attached but hidden are
                // skipped.
                if (f.isVisible()) System.out.println("Showing: " + f.getClass().getName());
            }
        }
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // Sized from the laid-out decor. At the qualifiers' 360dp by 640dp at xhdpi (2x), a
        // full-screen decor is 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, so target/ must exist there. PNG ignores
        // the quality value of 100, since it is lossless.
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
        BackendServer.stop();
    }

    /** The texts on the screen; an empty field by its hint, in brackets. */
    private static void printTexts(View view) {
        // Views that are not shown or have no on-screen area are skipped along with all their
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint instead. An empty field hinted "Phone" prints "
            // [Phone]".
            boolean field = text instanceof EditText && text.getText().length() == 0;
            CharSequence shown = field ? text.getHint() : text.getText();
            // Views with nothing to show, neither text nor hint, print no line.
            if (shown != null && shown.length() > 0) System.out.println("  " + (field ? "[" + shown + "]" : shown));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
