/*
 * Shows and edits the signed-in user's profile. initializeViewsAndData binds the widgets and, once
 * per instance, builds a PersonalProfilePresenter and asks it for data when the network is up; the
 * presenter then fills the form through updateData and the other View callbacks. The update menu
 * item passes the current field values, the image in imageUrl and the isImageChanged flag to the
 * presenter's verifyData. A new photo comes from the camera or the gallery through RxPaparazzo and
 * is shown by loadImage, which also records it in imageUrl. Trusted status is read from Firebase
 * on each resume, and the email button asks Firebase Auth to send a verification mail.
 */
package io.ixmelio.sawacar.personalprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.miguelbcr.ui.rx_paparazzo.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.sellenex.architecture.core.BasePresenter;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.CircleTransform;
import io.ixmelio.sawacar.util.PicassoCache;
import io.ixmelio.sawacar.util.StringUtil;
import io.ixmelio.sawacar.util.Utility;

import java.io.File;
import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PersonalProfileFragment extends MainFragment implements PersonalProfileContract.View, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Indexes into the two-item chooser built in getPhoto, so they must follow its order of camera
     * first and gallery second.
     */
    private static final int CAMERA_OPTION_POSITION = 0;
    private static final int GALLERY_OPTION_POSITION = 1;

    /**
     * Gender codes compared with User.getGender in updateData; any other value leaves the gender
     * views as they were.
     */
    private static final int MALE_GENDER = 0;
    private static final int FEMALE_GENDER = 1;

    private EditText firstNameEt, passwordEt, newPasswordEt, emailEt;
    private String imageUrl;
    private ImageView maleImage, femaleImage, userImage, verifiedIcon;
    private SwitchCompat smokerSwitch, femaleOnlySwitch;
    private LinearLayout femaleLayout;
    private ProgressBar progressBar;
    private TextView userFirstSecondName;
    private EditText lastNameEt, mobileNumberEt, dateOfBirthEt, genderEt;
    private PersonalProfileContract.Presenter presenter;
    private ScrollView rootView;
    private Button emailVerify;
    private Button getVerifiedButton;
    /**
     * Set to true only after a camera or gallery pick returns RESULT_OK; nothing in this class
     * sets it back to false.
     */
    private Boolean isImageChanged = false;
    private RelativeLayout noInternetLayout;
    private ScrollView contentLayout;

    public static PersonalProfileFragment getNewInstance() {
        return new PersonalProfileFragment();
    }

    @Override
    protected void initializeViewsAndData(View rootView) {
        // this.rootView and contentLayout both look up root_register_activity, so they refer to
        // the same ScrollView.
        this.rootView = rootView.findViewById(R.id.root_register_activity);
        emailEt = rootView.findViewById(R.id.register_email_ET);
        // Email, phone and date of birth are shown but disabled, so the editable data here is the
        // names, the passwords, the image and the switches.
        emailEt.setEnabled(false);
        passwordEt = rootView.findViewById(R.id.register_password_ET);
        firstNameEt = rootView.findViewById(R.id.register_name);
        mobileNumberEt = rootView.findViewById(R.id.register_phoneNo);
        mobileNumberEt.setEnabled(false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        userImage = rootView.findViewById(R.id.register_image);
        lastNameEt = rootView.findViewById(R.id.register_user_name);
        newPasswordEt = rootView.findViewById(R.id.register_confirm_password_ET);
        dateOfBirthEt = rootView.findViewById(R.id.register_date_of_birth);
        dateOfBirthEt.setEnabled(false);
        genderEt = rootView.findViewById(R.id.register_gender);
        maleImage = rootView.findViewById(R.id.male_image_view);
        femaleImage = rootView.findViewById(R.id.female_image_view);
        smokerSwitch = rootView.findViewById(R.id.switch_smoke);
        femaleLayout = rootView.findViewById(R.id.ll_female_only);
        femaleOnlySwitch = rootView.findViewById(R.id.switch_female);
        noInternetLayout=rootView.findViewById(R.id.no_internetlayout);
        contentLayout=rootView.findViewById(R.id.root_register_activity);
        getVerifiedButton = rootView.findViewById(R.id.verified);
        userFirstSecondName = rootView.findViewById(R.id.tv_user_name);
        verifiedIcon = rootView.findViewById(R.id.verifiedImage);
        emailVerify = rootView.findViewById(R.id.verifyEmail);

        setHasOptionsMenu(true);
        userImage.setOnClickListener(this);
        getVerifiedButton.setOnClickListener(this);
        emailVerify.setOnClickListener(this);
        // The presenter is built only once per fragment instance, so the network check and getData
        // run only on the first call.
        if (presenter == null) {
            presenter = new PersonalProfilePresenter(this, getActivity(), this.rootView);
            // When offline at this point the form stays hidden, and onOptionsItemSelected then
            // refuses updates because contentLayout is not visible, even if the connection comes
            // back later.
            if(Utility.isNetworkAvailable(getContext())) {
                presenter.getData();
                noInternetLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            else {
                noInternetLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BasePresenter setUpPresenter() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.update_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_update) {
            // Both checks are needed: the network must be up now, and the form must have been
            // shown, which happens only when the network was up at initialization. The switch
            // states are read at the moment of the tap.
            if(Utility.isNetworkAvailable(getContext())&&contentLayout.getVisibility()==View.VISIBLE) {
                presenter.verifyData(isImageChanged, imageUrl, firstNameEt, lastNameEt, passwordEt, newPasswordEt, dateOfBirthEt, femaleOnlySwitch.isChecked(), smokerSwitch.isChecked());
            }
            else {
                Toast.makeText(getContext(),getString(R.string.no_internet),Toast.LENGTH_LONG).show();
            }
        }
        // Every item, menu_update included, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * shows the female image instead of male.
     */
    private void femaleSelected(boolean preferSameGender) {
        // Also reveals the female-only switch and sets it from the stored preference; maleSelected
        // hides that layout but leaves the switch's checked state as it was.
        femaleImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.femal_select));
        maleImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_normal));
        femaleLayout.setVisibility(View.VISIBLE);
        femaleOnlySwitch.setChecked(preferSameGender);
        genderEt.setText("Female");
    }

    /**
     * shows male image instead of female.
     */
    private void maleSelected() {
        femaleImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.femal_nromal));
        maleImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_select));
        femaleLayout.setVisibility(View.GONE);
        genderEt.setText("Male");
    }

    /**
     * this method will set user image.(If user doesn't have in then placeholder will be shown.)
     */
    private void loadImage(String imageUrl) {
        // A null or empty value takes the placeholder branch and leaves the imageUrl field
        // unchanged.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The first load treats the value as a local file path, as it is for a freshly cropped
            // photo; the second load into the same ImageView follows at once, and Picasso lets the
            // newer request for a target replace the earlier one.
            Uri uri = Uri.fromFile(new File(imageUrl));
            this.imageUrl = imageUrl;
            PicassoCache.getInst(getContext()).load(uri)
                    .transform(new CircleTransform())
                    .into(userImage);
            this.imageUrl=this.imageUrl.replace("http://", "https://");
            Log.v("Picasso", "Test :image:" + this.imageUrl);
            Picasso.with(getActivity()).load(this.imageUrl)
                    .placeholder(R.drawable.img_placeholder)
                    .transform(new CircleTransform())
                    .into(userImage);
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.img_placeholder)
                    .transform(new CircleTransform())
                    .into(userImage);
        }
    }

    /**
     * This method open a dialog for cpaturing image from camera or galary(user choice).
     */
    private void getPhoto() {
        // The order of these items sets the which index compared with CAMERA_OPTION_POSITION and
        // GALLERY_OPTION_POSITION below.
        CharSequence[] items = new CharSequence[]{
                getString(R.string.camera), getString(R.string.galary)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.take_image_from));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CAMERA_OPTION_POSITION:
                        takePhotoFromCamera();
                        break;
                    case GALLERY_OPTION_POSITION:
                        takePhotoFromGallery();
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * this method will enable to get image from galary and then crop and show that image after
     * selection from galary
     */
    private void takePhotoFromGallery() {
        // Picking and cropping run on the io scheduler, and the callback runs on the main thread
        // so it can touch views. A cancelled or failed pick, with a result other than RESULT_OK,
        // returns early and leaves the image and isImageChanged as they were.
        RxPaparazzo.takeImage(PersonalProfileFragment.this)
                .crop()
                .usingGallery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<PersonalProfileFragment, String>>() {
                    @Override
                    public void call(Response<PersonalProfileFragment, String> response) {
                        if (response.resultCode() != Activity.RESULT_OK) {
                            return;
                        }
                        // targetUI is the fragment given to takeImage, and data is the cropped
                        // image as a String, which loadImage treats as a file path.
                        response.targetUI().loadImage(response.data());
                        isImageChanged = true;
                    }
                });
    }

    /**
     * this method will enable to get image from camera(capture user image) and then crop and show
     * that image after capturing
     */
    private void takePhotoFromCamera() {
        // Same flow as takePhotoFromGallery, with the camera as the source.
        RxPaparazzo.takeImage(PersonalProfileFragment.this)
                .crop()
                .usingCamera()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<PersonalProfileFragment, String>>() {
                    @Override
                    public void call(Response<PersonalProfileFragment, String> response) {
                        if (response.resultCode() != Activity.RESULT_OK) {
                            return;
                        }
                        response.targetUI().loadImage(response.data());
                        isImageChanged = true;
                    }
                });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.edit_profile;
    }

    @Override
    public void dataEmpty(EditText editText, String errorMessage) {
        // Shows the error on the field and moves focus to it; setFocusableInTouchMode lets
        // requestFocus take effect when the device is in touch mode.
        editText.setError(errorMessage);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void hidePasswordField() {
        passwordEt.setVisibility(View.GONE);
        newPasswordEt.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        // Skipped when the fragment is detached, because Toast needs a context and the presenter's
        // answer can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateData(User user) {
        // loadImage also stores the user's URL in imageUrl, so an update without a new photo sends
        // that stored URL back.
        updateTrustedStatus(user.getTrustedStatus());
        firstNameEt.setText(user.getFirstName());
        userFirstSecondName.setText(user.getFirstName() + " " + user.getLastName());
        loadImage(user.getImageUrl());
        dateOfBirthEt.setText(user.getDateOfBirth());
        emailEt.setText(user.getEmail());
        lastNameEt.setText(user.getLastName());
        mobileNumberEt.setText(user.getPhone());
        smokerSwitch.setChecked(user.getIsSmoking());
        // The verify-email button is only ever hidden here, never shown, so a later call with an
        // unverified user leaves it as it was.
        if (user.isEmailVerified()) {
            emailVerify.setVisibility(View.GONE);
        }
        // Example: gender 1 with preferSameGender true shows the selected female image, reveals
        // the female-only layout and checks its switch.
        switch (user.getGender()) {
            case MALE_GENDER:
                maleSelected();
                break;
            case FEMALE_GENDER:
                femaleSelected(user.getPreferSameGender());
                break;
            default:
                break;
        }
    }

    @Override
    public void updateNavPic() {
        // Reads the user cached by ApplicationWrapper rather than the form values. Header view 0
        // holds the photo and the name; the photo is replaced only when the stored URL is
        // non-empty, while the name is always set.
        if (getActivity() != null) {
            NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
            User user = ApplicationWrapper.getInstance().getUser(getActivity());
            View headerView = navigationView.getHeaderView(0);
            if (!StringUtil.isEmpty(user.getImageUrl())) {
                ImageView userPhotoView = headerView.findViewById(R.id.iv_user_photo);
                String photoUrl = user.getImageUrl().replace("http://", "https://");
                Picasso.with(getActivity()).load(photoUrl).into(userPhotoView);
            }
            TextView userNameTV = headerView.findViewById(R.id.tv_user_name);
            userNameTV.setText(user.getFirstName() + " " + user.getLastName());
        }
    }

    @Override
    public void changeLayoutState(View view, boolean enabled) {
        passwordEt.setEnabled(enabled);
        newPasswordEt.setEnabled(enabled);
        firstNameEt.setEnabled(enabled);
        lastNameEt.setEnabled(enabled);
        if (enabled) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // register_image, verified and verifyEmail are given this listener in
        // initializeViewsAndData.
        switch (v.getId()) {
            case R.id.register_image:
                getPhoto();
                break;
            case R.id.register_date_of_birth:
                showCalendar();
                break;
            case R.id.verified:
                // onResume reads TrustedStatus again when the user comes back from
                // VerifiedActivity.
                startActivity(new Intent(getActivity(), VerifiedActivity.class));
                break;
            case R.id.verifyEmail:
                sendVerificationMail();
                // Disabled right after sending so repeated taps don't send more mails; it is
                // re-enabled when the send fails or the views are rebuilt.
                emailVerify.setEnabled(false);
                break;
        }
    }

    private void showCalendar() {
        // Opens on today's date and caps the choice at today, so no future birth date can be
        // picked; the chosen date arrives in onDateSet.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(now);
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a status changed elsewhere shows up on return. It is a single
        // read of tawsela/users/clients/<uid>/TrustedStatus, not a live listener.
        FirebaseHelper.getDatabase()
                .getReference()
                .child("tawsela")
                .child("users")
                .child("clients")
                .child(ApplicationWrapper.getInstance().getUser(getContext()).getUid())
                .child("TrustedStatus")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            // A missing node yields a null value, which updateTrustedStatus
                            // handles as not trusted.
                            String trustedStatus = dataSnapshot.getValue(String.class);
                            updateTrustedStatus(trustedStatus);
                        } else {
                            updateTrustedStatus(null);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Maps the stored string to the verification widgets: trusted hides the button and shows the
     * icon; pending shows the button disabled and removes its click listener; any other string
     * shows it enabled; null shows it without changing its enabled state.
     */
    private void updateTrustedStatus(String trustedStatus) {
        if (trustedStatus != null) {
            if (trustedStatus.equals("trusted")) {
                getVerifiedButton.setVisibility(View.GONE);
                verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                if (trustedStatus.equals("pending")) {
                    getVerifiedButton.setOnClickListener(null);
                    getVerifiedButton.setVisibility(View.VISIBLE);
                    verifiedIcon.setVisibility(View.GONE);
                    getVerifiedButton.setEnabled(false);
                } else {
                    getVerifiedButton.setVisibility(View.VISIBLE);
                    verifiedIcon.setVisibility(View.GONE);
                    getVerifiedButton.setEnabled(true);
                }
            }
        } else {
            getVerifiedButton.setVisibility(View.VISIBLE);
            verifiedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Months arrive zero-based, hence the +1. The separator is a single backslash: 5 March
        // 1990, with monthOfYear 2, gives 5\3\1990.
        dateOfBirthEt.setText(dayOfMonth + "\\" + (monthOfYear + 1) + "\\" + year);
    }

    private void sendVerificationMail() {
        // getCurrentUser is called without a null check, so this relies on a user being signed in
        // with Firebase Auth.
        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The toast is skipped if the fragment has left its activity before the send
                // finishes; a failed send re-enables the button for another try.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(task.isSuccessful() ? R.string.verfiy_your_email : R.string.message_error), Toast.LENGTH_SHORT).show();
                    emailVerify.setEnabled(!task.isSuccessful());
                }
            }
        });
    }

}
