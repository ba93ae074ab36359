/*
 * Loads the signed-in client's profile record from the Realtime Database into the view and writes
 * the edited fields back. getData must run first, because it fills the rider field that verifyData
 * edits and saves, and verifyData stops with an error toast while rider is still null. After
 * validating the form, verifyData may reauthenticate and change the password first. It then either
 * uploads a resized photo and stores its download URL in the record, or writes the record
 * directly. A successful save also replaces the locally cached user through saveNewUser, and the
 * view's layout is disabled while the work runs.
 */
package io.ixmelio.sawacar.personalprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.firebase.RxFirebaseStorage;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import rx.functions.Action0;
import rx.functions.Action1;

public class PersonalProfilePresenter implements PersonalProfileContract.Presenter {

    private PersonalProfileContract.View view;
    /**
     * Profile record loaded by getData. It stays null until that load delivers a value, and
     * verifyData edits it in place before any save.
     */
    private User rider;
    /**
     * Set by getData. verifyData and uploadPhoto dereference it, and they only get that far once
     * rider is non-null, which means getData has run with a signed-in user.
     */
    private FirebaseUser user;
    private View rootView;
    /**
     * Kept as a field so the nested password-update callback can read it.
     */
    private String newPassword;
    private Context mContext;
    private String imageUrl;
    private boolean mFemale;
    private Boolean mSmoker;
    // Gender value for female
    private final static int FEMALE = 1;

    public PersonalProfilePresenter(PersonalProfileContract.View view, Context context, View rootView) {
        this.view = view;
        this.rootView = rootView;
        mContext = context;
    }

    @Override
    public void getData() {
        // Both provider checks below read only the first entry of the provider list.
        user = FirebaseAuth.getInstance().getCurrentUser();

        // For either of these two social sign-in provider IDs, the view is told to hide its
        // password field.
        if (user != null && user.getProviders().get(0).equals("google.com")){
            view.hidePasswordField();
        }
        if (user != null && user.getProviders().get(0).equals("facebook.com")) {
            view.hidePasswordField();
        }
        if (user != null) {
            // Reads the record once from tawsela/users/clients/<uid>. doOnNext converts the
            // snapshot to a User and pushes it to the view, so the onNext subscriber below has
            // nothing left to do.
            RxFirebaseDatabase.observeSingleValueEvent(FirebaseHelper.getDatabase()
                    .getReference()
                    .child("tawsela")
                    .child("users")
                    .child("clients")
                    .child(user.getUid())).doOnNext(new Action1<DataSnapshot>() {
                @Override
                public void call(DataSnapshot dataSnapshot) {
                    // DataSnapshot.getValue returns null when no record exists at the path, so
                    // rider can stay null here.
                    rider = dataSnapshot.getValue(User.class);
                    view.updateData(rider);
                }
            }).subscribe(new Action1<DataSnapshot>() {
                @Override
                public void call(DataSnapshot dataSnapshot) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A read failure only shows a toast. rider keeps its earlier value, which may
                    // be null.
                    view.showToast(mContext.getString(R.string.message_error));
                }
            }, new Action0() {
                @Override
                public void call() {
                    // The completion callback pushes rider to the view a second time, whatever
                    // value it holds at that point.
                    view.updateData(rider);
                }
            });

        }
    }

    @Override
    public void verifyData(Boolean isImageChanged, final String imageUrl, EditText firstNameEt, EditText lastNameEt, final EditText passwordEt, EditText newPasswordEt, EditText dateOfBirthEt, boolean femaleOnly, boolean isSmoker) {

        // Inputs are disabled up front. Each validation failure below turns them back on before
        // returning.
        view.changeLayoutState(rootView, false);
        this.imageUrl = imageUrl;
        // The names are trimmed, so a field holding only spaces counts as empty. The new password
        // is not trimmed, so its spaces count toward its length.
        String firstName = firstNameEt.getText().toString().trim();
        String lastName = lastNameEt.getText().toString().trim();
        String oldPassword = passwordEt.getText().toString().trim();
        newPassword = newPasswordEt.getText().toString();
        mSmoker = isSmoker;
        this.mFemale = femaleOnly;

        // The checks run in order, and only the first failing field gets an error message.
        if (firstName.isEmpty()) {
            view.dataEmpty(firstNameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);

        } else if (lastName.isEmpty()) {
            view.dataEmpty(lastNameEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);

        } else if (!newPassword.isEmpty() && oldPassword.isEmpty()) {
            // A new password is changed only with the current one.
            view.dataEmpty(passwordEt, mContext.getString(R.string.field_required));
            view.changeLayoutState(rootView, true);

        } else if (rider == null) {
            // getData has not loaded the rider (yet), so there is nothing to save.
            view.showToast(mContext.getString(R.string.message_error));
            view.changeLayoutState(rootView, true);

        } else {
            // The rider is mutated in place before any save; getData has loaded it.
            rider.setFirstName(firstName);
            rider.setLastName(lastName);
            rider.setDateOfBirth(dateOfBirthEt.getText().toString());
            rider.setIsSmoking(isSmoker);
            rider.setPreferSameGender(femaleOnly);
            // The password path runs only when both password fields are filled. With only the
            // current one filled, the code falls through to the photo or plain save.
            if (!newPassword.isEmpty() && !oldPassword.isEmpty()) {
                // The minimum length is 6 characters. For example, a new password "abc12" has
                // length 5 and is rejected here, and nothing is saved.
                if (newPassword.length() < 6) {
                    view.dataEmpty(newPasswordEt, mContext.getString(R.string.password_is_short));
                    view.changeLayoutState(rootView, true);
                } else {
                    // The credential pairs the account email with the raw text of the
                    // current-password field.
                    AuthCredential authCredential = EmailAuthProvider.getCredential(user.getEmail(), passwordEt.getText().toString());
                    user.reauthenticate(authCredential).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The password is changed only after reauthentication succeeds. A
                                // failure at either step ends with its own toast and saves no
                                // profile data.
                                user.updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Once the password has changed, the save goes the
                                            // same way as without a password change: a photo
                                            // upload if the image changed, otherwise a direct
                                            // write.
                                            if (isImageChanged){
                                                uploadPhoto(imageUrl);
                                            }else {
                                                // Writes the whole rider object to the client's
                                                // record.
                                                RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase()
                                                        .getReference()
                                                        .child("tawsela")
                                                        .child("users")
                                                        .child("clients")
                                                        .child(user.getUid()), rider).subscribe(new Action1<Void>() {
                                                    @Override
                                                    public void call(Void aVoid) {
                                                        // On success the cache is refreshed first, then the
                                                        // navigation picture is reloaded, and the form is
                                                        // re-enabled.
                                                        saveNewUser();
                                                        view.updateNavPic();
                                                        view.changeLayoutState(rootView, true);
                                                        view.showToast(mContext.getString(R.string.data_updated));
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        view.changeLayoutState(rootView, true);
                                                        view.showToast(mContext.getString(R.string.message_error));
                                                    }
                                                });
                                            }
                                        } else {
                                            view.changeLayoutState(rootView, true);
                                            view.showToast(mContext.getString(R.string.error_update_password));
                                        }
                                    }
                                });
                            } else {
                                // A reauthentication failure is reported both as a toast and as an
                                // error on the current-password field.
                                view.changeLayoutState(rootView, true);
                                view.showToast(mContext.getString(R.string.wrong_password));
                                view.dataEmpty(passwordEt, mContext.getString(R.string.password_invalid));
                            }
                        }
                    });
                }
            } else if (isImageChanged){
                uploadPhoto(imageUrl);
            } else{
                RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase()
                        .getReference()
                        .child("tawsela")
                        .child("users")
                        .child("clients")
                        .child(user.getUid()), rider).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        saveNewUser();
                        view.updateNavPic();
                        view.changeLayoutState(rootView, true);
                        view.showToast(mContext.getString(R.string.data_updated));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.changeLayoutState(rootView, true);
                        view.showToast(mContext.getString(R.string.message_error));
                    }
                });
            }
        }
    }

    /**
     * imageUrl is treated as a local file path. The photo is resized and uploaded, its download
     * URL goes into rider, and then the whole record is saved.
     */
    void uploadPhoto(String imageUrl) {

        Uri uri = Uri.fromFile(new File(imageUrl));
        Bitmap selectedImage = null;
        try {
            selectedImage = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            // The width is fixed at 1024 and the height keeps the aspect ratio. Multiplication
            // comes before the integer division: for a 2048x1536 photo, 1024*1536/2048 gives 768.
            int scale = 1024;
            selectedImage = Bitmap.createScaledBitmap(selectedImage,
                    scale, scale * selectedImage.getHeight() / selectedImage.getWidth(), true);
            // The upload uses the Uri of the resized copy added to the media store, not the
            // original file.
            uri = getNewURI(mContext, selectedImage);
            // The storage object is named after the uid under one fixed folder, so each upload
            // targets the same object for this user.
            RxFirebaseStorage.putFile(FirebaseHelper.getStorage().getReference()
                    .child(mContext.getString(R.string.profile_pic_child))
                    .child(user.getUid()), uri
            ).doOnNext(new Action1<String>() {
                // The database write runs inside doOnNext, after the upload has emitted its
                // download URL. That write has its own success and error handlers.
                @Override
                public void call(String downloadUrl) {
                    rider.setImageUrl(downloadUrl);
                    RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase()
                            .getReference()
                            .child("tawsela")
                            .child("users")
                            .child("clients")
                            .child(user.getUid()), rider).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            saveNewUser();
                            view.updateNavPic();
                            view.changeLayoutState(rootView, true);
                            view.showToast(mContext.getString(R.string.data_updated));

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.changeLayoutState(rootView, true);
                            view.showToast(mContext.getString(R.string.message_error));

                        }
                    });
                }
            }).subscribe(new Action1<String>() {
                // Left empty because the work is done in doOnNext. The error handler next to it
                // covers upload failures.
                @Override
                public void call(String s) {


                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.changeLayoutState(rootView, true);
                    view.showToast(mContext.getString(R.string.message_error));

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            view.changeLayoutState(rootView, true);
            view.showToast(mContext.getString(R.string.message_error));
        }

    }

    /**
     * Adds the bitmap to the device media store under the title "Title" and returns the parsed Uri
     * of the new entry.
     */
    private Uri getNewURI(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Clears the cache first and then saves, so the cached user becomes the edited rider, stored
     * with the "client" role and the true flag that the other save call sites also pass.
     */
    private void saveNewUser() {

        ApplicationWrapper.getInstance().clearUser(mContext);
        ApplicationWrapper.getInstance().saveUser(mContext, rider, "client", true);
    }
}
