package io.ixmelio.sawacar.register;

import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.Screens.read;
import static io.ixmelio.sawacar.Screens.started;
import static io.ixmelio.sawacar.Screens.tap;
import static io.ixmelio.sawacar.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.login.LoginActivity;
import io.ixmelio.sawacar.login.SignInTest;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;

/** J4 sign up, J5 complete the profile after a first Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Context app;

    @Before
    public void setUp() {
        app = Screens.reset();
        Screens.MediaStore.install();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void j4_newAccountWithPhotoAndVerifiedNumber() throws IOException {
        FirebaseDatabase.getInstance().getReference("tawsela/usersPhones/clients/01009998887").setValue("someone");
        LoginActivity login = (LoginActivity) Screens.launch();
        tap(login, R.id.tv_create_account);
        RegisterActivity register = Screens.next(login);
        type(register, R.id.register_name, "Sara");
        type(register, R.id.register_user_name, "Adel");
        type(register, R.id.register_phoneNo, "01009998887");
        type(register, R.id.register_email_ET, "sara@mail.example");
        type(register, R.id.register_password_ET, "secret1");
        type(register, R.id.register_confirm_password_ET, "secret2");
        type(register, R.id.register_date_of_birth, "1\\1\\1990");
        tap(register, R.id.female_image_view);
        tap(register, R.id.btn_sign_up);
        assertEquals(app.getString(R.string.miss_match_passwords),
                ((EditText) register.findViewById(R.id.register_confirm_password_ET)).getError().toString());
        type(register, R.id.register_confirm_password_ET, "secret1");
        tap(register, R.id.btn_sign_up);
        assertEquals(app.getString(R.string.attach_image), ShadowToast.getTextOfLatestToast());

        pickFromGallery(register);
        tap(register, R.id.btn_sign_up);
        assertEquals(app.getString(R.string.number_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());

        type(register, R.id.register_phoneNo, Screens.PHONE);
        tap(register, R.id.btn_sign_up);
        started(register, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("tawsela/users/clients/" + uid);
        assertEquals("Sara", user.get("firstName"));
        assertEquals(Screens.PHONE, user.get("phone"));
        assertEquals(1L, ((Number) user.get("gender")).longValue());
        assertEquals("notTrusted", user.get("TrustedStatus"));
        assertTrue(new File(Uri.parse((String) user.get("imageUrl")).getPath()).length() > 0);
        assertEquals(uid, read("tawsela/usersPhones/clients/" + Screens.PHONE));
        assertEquals(uid, ApplicationWrapper.getInstance().getUser(app).getUid());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("rdr" + Screens.PHONE));
        assertEquals(app.getString(R.string.verfiy_your_email), ShadowToast.getTextOfLatestToast());
    }

    /** The gallery app answers the photo chooser with a picture. */
    private static void pickFromGallery(Activity register) throws IOException {
        tap(register, R.id.register_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("picked", ".png", register.getCacheDir());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    @Test
    public void j5_completeProfileAfterFacebookSignIn() {
        RegisterActivity register = Screens.open(SignInTest.facebookNewUser());
        assertEquals("Omar", ((EditText) register.findViewById(R.id.register_name)).getText().toString());
        assertEquals(app.getString(R.string.male), ((EditText) register.findViewById(R.id.register_gender)).getText().toString());
        assertFalse(register.findViewById(R.id.register_email_ET).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.register_password_ET).getVisibility());

        type(register, R.id.register_phoneNo, "01112223334");
        tap(register, R.id.btn_sign_up);
        started(register, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("tawsela/users/clients/" + uid);
        assertEquals("omar@mail.example", user.get("email"));
        assertEquals("file:///sdcard/omar.png", user.get("imageUrl"));
        assertEquals("05/14/1992", user.get("dateOfBirth"));
        assertEquals(true, user.get("emailVerified"));
        assertEquals(uid, read("tawsela/usersPhones/clients/01112223334"));
        assertEquals(uid, ApplicationWrapper.getInstance().getUser(app).getUid());
    }
}
