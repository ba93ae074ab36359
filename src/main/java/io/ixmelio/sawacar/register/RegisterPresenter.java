/*
 * Registers a client account: it checks the form fields, makes sure the mobile number is not
 * already registered, verifies the number by phone, and then either creates an email/password
 * account or stores the profile of a user who is already signed in. One of the two
 * verifyDataAndSignUp overloads copies the form into fields first. The later asynchronous steps
 * (checkIfNumberExists, phoneVerified, signUpWithEmailAndPassword, uploadUserData) read those
 * fields rather than parameters, so a verify call must come first. fromIntent chooses between the
 * two sign-up paths. Each path ends either with the layout unlocked and an error shown on the
 * view, or with the user saved, the phone number recorded and MainActivity started.
 */
package io.ixmelio.sawacar.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenleren.rxfirebase.RxFirebaseAuth;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.services.firebase.AddUserPhoneNumberRequestFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.CheckIfUserExistsRequestFirebaseService;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.firebase.RxFirebaseStorage;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import ixmelio.io.component.authenticator.core.builder.LoginAuthBuilder;
import ixmelio.io.component.authenticator.core.verification.OnVerificationCallback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * Used as the tag of the debug log written when the database write in uploadUserData fails.
     */
    private static final String TAG = "Error";
    private RegisterContract.View view;
    private Context mContext;
    private Activity activity;
    private Uri mUri;
    private User mUser;
    /**
     * Boxed values taken from the form and passed unchanged into the User constructor.
     */
    private Boolean mSmoker, mFemaleOnly;
    /**
     * Snapshot of the form, written by the verify overloads and read later by callbacks that run
     * after verification. mobileNumber can also be replaced by the number the Digits callback
     * reports.
     */
    private String name, userName, mobileNumber, email, password, confirmPassword, dateOfBirth, imageUrl, uId;
    /**
     * In the first overload, -1 means nothing was picked, 0 means the text matched the male string
     * and 1 means anything else. The second overload sets 1 only for the female string and 0
     * otherwise.
     */
    private int gender;
    private EditText mobileNumberEt;
    private View rootView;
    /**
     * Created once in the constructor by setupDigits. authDigits adds the phone number to it on
     * each call.
     */
    private AuthConfig.Builder authConfigBuilder;
    /**
     * When true, phoneVerified stores the profile through uploadUserData instead of creating an
     * email account. Only the second overload writes it, so it stays false until that overload
     * runs.
     */
    private boolean fromIntent = false;
    private boolean isGoogle, isFacebook;

    public RegisterPresenter(RegisterContract.View view, Context context, View rootView, Activity activity) {
        this.view = view;
        this.rootView = rootView;
        this.mContext = context;
        this.activity = activity;
        // Runs here so that authConfigBuilder is non-null before authDigits can use it.
        setupDigits();
    }

    @Override
    public void signUpWithEmailAndPassword(final String email, final String password) {
        // The first overload rejects a null imageUrl, so this fallback is reached only when the
        // method is called some other way.
        if (imageUrl == null) {
            // fall back to a bundled drawable when no image was picked
            mUri = Uri.fromFile(new File("drawable://2131230820"));
        } else {
            mUri = Uri.fromFile(new File(imageUrl));
        }

        // Each step runs only after the one before it has emitted. An error at any stage skips the
        // rest and goes to the single error handler below.
        RxFirebaseAuth.createUserWithEmailAndPassword(FirebaseHelper.getAuth(), email, password)
                .doOnNext(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        try {
                            // Scales the picture to a width of 1024 while keeping its ratio. For
                            // example, 2000x1500 becomes 1024 x (1024*1500/2000) = 1024x768, and
                            // integer division truncates the height. The scaled copy is then
                            // stored for a new URI. If IOException is thrown, mUri keeps the
                            // original file URI and that image is uploaded unscaled.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mUri);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1024 * bitmap.getHeight() / bitmap.getWidth(), true);
                            mUri = getNewURI(mContext, bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).flatMap(new Func1<AuthResult, Observable<?>>() {
            @Override
            public Observable<?> call(AuthResult authResult) {

                // The image URL starts empty and is filled in once the upload returns. The User is
                // kept in a field so the later stages of the chain can reach it.
                mUser = new User(authResult.getUser().getUid(), "", name, userName, mobileNumber, email, dateOfBirth, gender, "notTrusted", mFemaleOnly, mSmoker);
                // The picture is stored under the profile-picture child, keyed by the new
                // account's uid.
                return RxFirebaseStorage.putFile(FirebaseHelper.getStorage().getReference().child(mContext.getString(R.string.profile_pic_child)).child(authResult.getUser().getUid()), mUri);
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object downloadUrl) {

                // The cast relies on the upload stage emitting the download URL as a String.
                mUser.setImageUrl((String) downloadUrl);
                // Writes to the same clients node that uploadUserData uses, keyed by uid.
                return RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(mUser.getUid()), mUser);
            }
        }).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Saved locally as a client only after the database write has emitted.
                ApplicationWrapper.getInstance().saveUser(mContext, mUser, "client", true);
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                // The push topic is "rdr" followed by the mobile number exactly as it was typed.
                FirebaseMessaging.getInstance().subscribeToTopic("rdr" + mobileNumber);

                // The current user here is the account that was just created in the first stage.
                FirebaseAuth
                        .getInstance()
                        .getCurrentUser()
                        .sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The account and its record exist by now, so a failed e-mail is reported
                        // and the sign-up goes on.
                        Toast.makeText(mContext, task.isSuccessful() ? mContext.getString(R.string.verfiy_your_email)
                                : task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        // Both a successful and a failed verification e-mail lead here. The phone
                        // number is recorded without waiting for the result, and then the main
                        // screen opens.
                        saveUserPhoneNumber(mUser.getUid(), mUser.getPhone());
                        view.changeLayoutState(rootView, true);
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                    }
                });

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Covers failures of account creation, upload and database write alike.
                view.changeLayoutState(rootView, true);
                view.signUpError(throwable.getMessage());
            }
        });
    }

    @Override
    public void verifyDataAndSignUp(String imageUrl, EditText nameEt, EditText usernameEt, EditText
            mobileNumberEt, EditText emailEt, EditText passwordEt, EditText confirmPasswordEt,
                                    EditText dateOfBirthEt, final EditText genderEt, final Boolean
                                            femaleOnly, final Boolean smoker, boolean isGoogle, boolean isFacebook) {
        // Locks the layout while the work runs. Every failing branch below unlocks it again.
        view.changeLayoutState(rootView, false);
        Log.v("Facebook", "Next Presenter");

        this.isFacebook = isFacebook;
        this.isGoogle = isGoogle;
        this.imageUrl = imageUrl;
        name = nameEt.getText().toString().trim();
        userName = usernameEt.getText().toString().trim();
        mobileNumber = mobileNumberEt.getText().toString().trim();
        email = emailEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        confirmPassword = confirmPasswordEt.getText().toString().trim();
        dateOfBirth = dateOfBirthEt.getText().toString().trim();
        // Empty text gives -1, so the gender check further down reports the field.
        if (genderEt.getText().toString().equals("")) {
            gender = -1;
        } else {
            if (genderEt.getText().toString().trim().equals(mContext.getString(R.string.male))) {
                gender = 0;
            } else {
                gender = 1;
            }
        }
        mSmoker = smoker;
        mFemaleOnly = femaleOnly;
        this.mobileNumberEt = mobileNumberEt;

        // The checks run in this order and only the first failure is reported. For example, an
        // empty name together with a short password reports only the name.
        if (name.isEmpty()) {
            view.dataEmpty(nameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (userName.isEmpty()) {
            view.dataEmpty(usernameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (mobileNumber.isEmpty()) {
            view.dataEmpty(mobileNumberEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (email.isEmpty()) {
            view.dataEmpty(emailEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (password.isEmpty()) {
            view.dataEmpty(passwordEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (password.length() < 6) {
            view.dataEmpty(passwordEt, mContext.getString(R.string.password_is_short));
            view.changeLayoutState(rootView, true);
        } else if (!confirmPassword.equals(password)) {
            view.dataEmpty(confirmPasswordEt, mContext.getString(R.string.miss_match_passwords));
            view.changeLayoutState(rootView, true);
        } else if (dateOfBirth.isEmpty()) {
            view.dataEmpty(dateOfBirthEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (gender == -1) {
            Toast.makeText(mContext, R.string.select_gender, Toast.LENGTH_SHORT).show();
            view.dataEmpty(genderEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (this.imageUrl == null) {
            view.showToast(mContext.getString(R.string.attach_image));
            view.changeLayoutState(rootView, true);
        } else {
            // true requests phone verification before the sign-up continues.
            checkIfNumberExists(mobileNumber, true);
        }
    }

    @Override
    public void verifyDataAndSignUp(String imageUrl, EditText nameEt, EditText usernameEt, EditText
            mobileNumberEt, String email,
                                    EditText dateOfBirthEt, final EditText genderEt, final boolean femaleOnly,
                                    final boolean smoker,
                                    final boolean fromIntent, String uId, boolean isGoogle, boolean isFacebook) {
        // Used when the e-mail is already known and no password is entered; there are no password
        // or confirm checks here.
        view.changeLayoutState(rootView, false);
        this.imageUrl = imageUrl;
        this.isFacebook = isFacebook;
        this.isGoogle = isGoogle;
        name = nameEt.getText().toString().trim();
        userName = usernameEt.getText().toString().trim();
        mobileNumber = mobileNumberEt.getText().toString().trim();
        this.email = email;
        dateOfBirth = dateOfBirthEt.getText().toString().trim();
        // Any text other than the female string, including empty text, gives 0.
        if (genderEt.getText().toString().trim().equals(mContext.getString(R.string.female))) {
            gender = 1;
        } else {
            gender = 0;
        }
        mSmoker = smoker;
        this.fromIntent = fromIntent;
        mFemaleOnly = femaleOnly;
        this.mobileNumberEt = mobileNumberEt;
        this.uId = uId;

        if (name.isEmpty()) {
            view.dataEmpty(nameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (userName.isEmpty()) {
            view.dataEmpty(usernameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (mobileNumber.isEmpty()) {
            view.dataEmpty(mobileNumberEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (dateOfBirth.isEmpty()) {
            view.dataEmpty(dateOfBirthEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else if (gender == -1) {
            view.dataEmpty(genderEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);
        } else {
            // Same flow as the first overload; fromIntent decides later which sign-up runs.
            checkIfNumberExists(mobileNumber, true);
        }
    }

    /**
     * The lookup result is null when no user has the number. With verifyFirst set, a free
     * number first goes through phone verification, which calls back into this method with false.
     * The second pass then sees whether the number was taken meanwhile before continuing the
     * sign-up.
     */
    private void checkIfNumberExists(final String phoneNumber, final boolean verifyFirst) {
        OnServiceSuccessListener<String> onServiceSuccessListener = new OnServiceSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    if (verifyFirst) {
                        // Only the activity is supplied to the builder; the other three arguments
                        // are null.
                        LoginAuthBuilder loginAuthBuilder = new LoginAuthBuilder(null, null, null, activity);
                        loginAuthBuilder.build().verifyPhoneNumber(phoneNumber, new OnVerificationCallback() {
                            @Override
                            public void onSuccess(PhoneAuthCredential phoneAuthCredential) {
                                // After a successful verification the lookup runs again, and this
                                // pass does not verify a second time.
                                checkIfNumberExists(phoneNumber, false);
                            }

                            @Override
                            public void onFailed(String error) {
                                // A failed verification unlocks the form and shows the message;
                                // nothing has been created yet.
                                view.changeLayoutState(rootView, true);
                                view.signUpError(error);
                            }
                        });
                    } else {
                        phoneVerified();
                    }
                } else {
                    // Reached in either pass when the lookup finds the number, including when it
                    // was taken during verification.
                    view.changeLayoutState(rootView, true);
                    view.signUpError(mContext.getString(R.string.number_already_exists));
                }

            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                view.changeLayoutState(rootView, true);
                view.signUpError(coreError.getMessage());
            }
        };

        // Starts the lookup; the outcome arrives through one of the two listeners above.
        new CheckIfUserExistsRequestFirebaseService(mContext, phoneNumber, onServiceSuccessListener, onServiceErrorListener).start();
    }

    /**
     * Prefixes "+2" to the number from the form before handing it to Digits.
     */
    private void authDigits() {
        Digits.authenticate(authConfigBuilder.withPhoneNumber("+2" + mobileNumber).build());
    }

    /**
     * On success the reported number replaces mobileNumber and is checked with false, because
     * Digits has already verified it.
     */
    public void setupDigits() {
        authConfigBuilder = new AuthConfig.Builder()
                .withAuthCallBack(new AuthCallback() {
                    @Override
                    public void success(DigitsSession digitsSession, String phoneNumber) {
                        mobileNumber = phoneNumber;
                        checkIfNumberExists(phoneNumber, false);
                    }

                    @Override
                    public void failure(DigitsException exception) {
                        exception.printStackTrace();
                        view.signUpError(exception.getMessage());
                    }
                });
    }

    private void phoneVerified() {
        // The network is checked once, just before account creation or profile upload.
        if (Utility.isNetworkAvailable(mContext)) {
            if (!fromIntent) {
                // email and password come from the fields set by the first overload.
                signUpWithEmailAndPassword(email, password);
            } else {
                uploadUserData();
            }
        } else {
            view.changeLayoutState(rootView, true);
            view.signUpError(mContext.getString(R.string.no_internet));
        }
    }

    private void uploadUserData() {
        view.changeLayoutState(rootView, false);
        // The uid comes from the currently signed-in Firebase user, not from the uId field.
        String uid = null;
        if (FirebaseHelper.getAuth().getCurrentUser() != null) {
            uid = FirebaseHelper.getAuth().getCurrentUser().getUid();
        }
        final User user = new User(uid, imageUrl, name, userName, mobileNumber, email, dateOfBirth, gender, "notTrusted", mFemaleOnly, mSmoker);
        // Set before the write because this account comes from an existing sign-in.
        user.setEmailVerified(true);
        // The write runs on a new thread and the callbacks are delivered on the main thread, where
        // the view calls and startActivity are made.
        RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(uid), user)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void aVoid) {
                                   // Same final steps as the e-mail path: local save, push topic,
                                   // phone record, then the main screen.
                                   ApplicationWrapper.getInstance().saveUser(mContext, user, "client", true);
                                   FirebaseMessaging.getInstance().subscribeToTopic("rdr" + mobileNumber);
                                   saveUserPhoneNumber(user.getUid(), user.getPhone());
                                   view.changeLayoutState(rootView, true);
                                   mContext.startActivity(new Intent(mContext, MainActivity.class));
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   view.changeLayoutState(rootView, true);
                                   view.signUpError(throwable.getMessage());
                                   Log.d(TAG, String.valueOf(throwable.getMessage()));
                               }
                           }
                );
    }

    /**
     * Records the phone-to-uid pairing. Both outcomes are ignored, and callers go on without
     * waiting.
     */
    public void saveUserPhoneNumber(String uid, String phone) {
        OnServiceSuccessListener<Boolean> onServiceSuccessListener = new OnServiceSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {

            }
        };

        new AddUserPhoneNumberRequestFirebaseService(mContext, phone, uid, onServiceSuccessListener, onServiceErrorListener).start();
    }

    /**
     * Inserts the bitmap into the MediaStore under the title "Title" and parses the returned
     * location string as the URI to upload.
     */
    private Uri getNewURI(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
