/*
 * Builds the sign-up screen and passes what the user entered to RegisterPresenter, which answers
 * through the RegisterContract.View methods at the end of the class. initializeViewsAndData binds
 * the views, sends their clicks to onClick, creates the presenter and, in complete-profile mode,
 * fills the form from the intent. A photo comes back from RxPaparazzo through takePhoto into
 * showImage, which keeps its path or URL in mImageUrl for the sign-up call. mEmailLocked is set
 * once during setup and read again each time the presenter enables or disables the form.
 */
package io.ixmelio.sawacar.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.miguelbcr.ui.rx_paparazzo.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.sellenex.architecture.core.BaseActivity;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.Calendar;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.util.StringUtil;
import io.ixmelio.sawacar.util.Utility;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The sign-up form: photo (camera or gallery), name, mobile, e-mail, password, birth date, gender
 * and the female-only and smoker choices. Opened with open_type "complete_profile" after a first
 * Google or Facebook sign-in, it comes filled with what the account gave (extras first_name,
 * last_name, email, user_photo_url, gender, birthday; id is the account's uid) and asks no
 * password. RegisterPresenter verifies the mobile number and makes the account.
 */
public class RegisterActivity extends BaseActivity implements RegisterContract.View, View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Value of the "open_type" extra that switches the screen into complete-profile mode.
     */
    private static final String OPEN_TYPE_COMPLETE_PROFILE = "complete_profile";
    /**
     * Both positions follow the order of the items array built in getPhoto; reordering that array
     * needs these changed too.
     */
    private static final int CAMERA_OPTION_POSITION = 0;
    private static final int GALLERY_OPTION_POSITION = 1;

    private RegisterContract.Presenter mPresenter;
    private View mRootView;
    private ProgressBar mProgressBar;
    private ImageView mUserImage, mMaleImage, mFemaleImage;
    private EditText mNameEt, mUserNameEt, mMobileEt, mEmailEt, mPasswordEt, mConfirmPasswordEt,
            mDateOfBirthEt, mGenderEt;
    private SwitchCompat mSmokerSwitch, mFemaleOnlySwitch;
    private LinearLayout mFemaleOnlyLayout;
    /**
     * mCompleteProfile picks which verifyDataAndSignUp overload signUp calls; mEmailLocked is true
     * only when the account gave a non-empty e-mail.
     */
    private boolean mCompleteProfile, mEmailLocked;
    /**
     * Null until showImage accepts a non-empty value; it is passed to the presenter as is, so it
     * may be a local file path or a URL.
     */
    private String mImageUrl;
    /**
     * Only set in complete-profile mode, from the "id" extra.
     */
    private String mUid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initializeViewsAndData() {
        mRootView = findViewById(R.id.root_register_activity);
        mProgressBar = findViewById(R.id.progress_bar);
        mUserImage = findViewById(R.id.register_image);
        mNameEt = findViewById(R.id.register_name);
        mUserNameEt = findViewById(R.id.register_user_name);
        mMobileEt = findViewById(R.id.register_phoneNo);
        mEmailEt = findViewById(R.id.register_email_ET);
        mPasswordEt = findViewById(R.id.register_password_ET);
        mConfirmPasswordEt = findViewById(R.id.register_confirm_password_ET);
        mDateOfBirthEt = findViewById(R.id.register_date_of_birth);
        mGenderEt = findViewById(R.id.register_gender);
        mMaleImage = findViewById(R.id.male_image_view);
        mFemaleImage = findViewById(R.id.female_image_view);
        mSmokerSwitch = findViewById(R.id.switch_smoke);
        mFemaleOnlyLayout = findViewById(R.id.ll_female_only);
        mFemaleOnlySwitch = findViewById(R.id.switch_female);
        Button signUp = findViewById(R.id.btn_sign_up);

        mUserImage.setOnClickListener(this);
        mMaleImage.setOnClickListener(this);
        mFemaleImage.setOnClickListener(this);
        mDateOfBirthEt.setOnClickListener(this);
        signUp.setOnClickListener(this);

        // Created after the views are bound, because it is handed mRootView.
        mPresenter = new RegisterPresenter(this, this, mRootView, this);

        Intent intent = getIntent();
        // The constant is the receiver, so a missing extra (null) simply reads as false and gives
        // the plain e-mail sign-up.
        mCompleteProfile = OPEN_TYPE_COMPLETE_PROFILE.equals(intent.getStringExtra("open_type"));
        if (mCompleteProfile) {
            ((TextView) findViewById(R.id.register_title)).setText(R.string.complete_profile);
            mUid = intent.getStringExtra("id");
            mNameEt.setText(intent.getStringExtra("first_name"));
            mUserNameEt.setText(intent.getStringExtra("last_name"));
            String email = intent.getStringExtra("email");
            // An empty or missing e-mail leaves the field editable so the user can type one.
            if (!StringUtil.isEmpty(email)) {
                mEmailEt.setText(email);
                mEmailEt.setEnabled(false);
                mEmailLocked = true;
            }
            // The complete-profile overload takes no password, so both password fields are hidden
            // rather than checked.
            mPasswordEt.setVisibility(View.GONE);
            mConfirmPasswordEt.setVisibility(View.GONE);
            mDateOfBirthEt.setText(intent.getStringExtra("birthday"));
            String gender = intent.getStringExtra("gender");
            // Matched ignoring case, so "Female" or "MALE" work; any other value selects nothing
            // and the gender field stays empty for the presenter to flag.
            if ("female".equalsIgnoreCase(gender)) {
                femaleSelected();
            } else if ("male".equalsIgnoreCase(gender)) {
                maleSelected();
            }
            // showImage ignores a null or empty URL, so mImageUrl stays null when the account has
            // no photo.
            showImage(intent.getStringExtra("user_photo_url"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.register_image:
                getPhoto();
                break;
            case R.id.male_image_view:
                maleSelected();
                break;
            case R.id.female_image_view:
                femaleSelected();
                break;
            case R.id.register_date_of_birth:
                showCalendar();
                break;
            case R.id.btn_sign_up:
                signUp();
                break;
        }
    }

    private void signUp() {
        if (mCompleteProfile) {
            // The e-mail goes as trimmed text rather than the field, since the field may be
            // disabled and holds the account's own address.
            mPresenter.verifyDataAndSignUp(mImageUrl, mNameEt, mUserNameEt, mMobileEt,
                    mEmailEt.getText().toString().trim(), mDateOfBirthEt, mGenderEt,
                    mFemaleOnlySwitch.isChecked(), mSmokerSwitch.isChecked(), true, mUid, false, false);
        } else {
            // Both password fields are passed so the presenter can check them against each other.
            mPresenter.verifyDataAndSignUp(mImageUrl, mNameEt, mUserNameEt, mMobileEt, mEmailEt, mPasswordEt,
                    mConfirmPasswordEt, mDateOfBirthEt, mGenderEt, mFemaleOnlySwitch.isChecked(),
                    mSmokerSwitch.isChecked(), false, false);
        }
    }

    /**
     * Unchecking and hiding the female-only switch means a later sign-up as male sends femaleOnly
     * false.
     */
    private void maleSelected() {
        mMaleImage.setImageResource(R.drawable.male_select);
        mFemaleImage.setImageResource(R.drawable.femal_nromal);
        mFemaleOnlySwitch.setChecked(false);
        mFemaleOnlyLayout.setVisibility(View.GONE);
        mGenderEt.setText(R.string.male);
        // Clears any error dataEmpty put on the gender field earlier.
        mGenderEt.setError(null);
    }

    /**
     * Only shows the row; the switch keeps whatever state it had.
     */
    private void femaleSelected() {
        mMaleImage.setImageResource(R.drawable.male_normal);
        mFemaleImage.setImageResource(R.drawable.femal_select);
        mFemaleOnlyLayout.setVisibility(View.VISIBLE);
        mGenderEt.setText(R.string.female);
        mGenderEt.setError(null);
    }

    /**
     * Birth dates are written as the profile screen writes them: day\month\year.
     */
    private void showCalendar() {
        Calendar now = Calendar.getInstance();
        // Opens on today's day and month twenty years back; setMaxDate below stops any future date
        // being picked.
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR) - 20,
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setMaxDate(now);
        dialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 5 March 2000 arrives as (2000, 2, 5) and is written
        // 5\3\2000, with no zero padding.
        mDateOfBirthEt.setText(dayOfMonth + "\\" + (monthOfYear + 1) + "\\" + year);
        mDateOfBirthEt.setError(null);
    }

    private void getPhoto() {
        CharSequence[] items = {getString(R.string.camera), getString(R.string.galary)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.take_image_from)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == CAMERA_OPTION_POSITION) {
                            // crop() is applied before choosing the source, so both camera and
                            // gallery results are cropped; the result is handled in takePhoto.
                            takePhoto(RxPaparazzo.takeImage(RegisterActivity.this).crop().usingCamera());
                        } else if (which == GALLERY_OPTION_POSITION) {
                            takePhoto(RxPaparazzo.takeImage(RegisterActivity.this).crop().usingGallery());
                        }
                    }
                })
                .show();
    }

    private void takePhoto(Observable<Response<RegisterActivity, String>> photo) {
        // The pick runs on the io scheduler but results are delivered on the main thread, since
        // showImage updates views through Picasso.
        photo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<RegisterActivity, String>>() {
                    @Override
                    public void call(Response<RegisterActivity, String> response) {
                        // A cancelled or failed pick returns here and keeps the current photo and
                        // mImageUrl.
                        if (response.resultCode() != Activity.RESULT_OK) {
                            return;
                        }
                        response.targetUI().showImage(response.data());
                    }
                });
    }

    /**
     * Shows the picked photo (a file path) or the account's photo (a URL), and keeps it for the
     * sign-up.
     */
    private void showImage(String image) {
        if (StringUtil.isEmpty(image)) {
            return;
        }
        mImageUrl = image;
        // A picked image arrives as an absolute file path beginning with "/" and is loaded as a
        // File; anything else, such as an account photo's http URL, is loaded as a URL string.
        if (image.startsWith("/")) {
            Picasso.with(this).load(new File(image)).placeholder(R.drawable.img_placeholder).into(mUserImage);
        } else {
            Picasso.with(this).load(image).placeholder(R.drawable.img_placeholder).into(mUserImage);
        }
    }

    @Override
    public void changeLayoutState(View rootView, boolean enabled) {
        // Utility.setEnabled walks every child view, which would re-enable the locked e-mail field
        // as well; the next line corrects that.
        Utility.setEnabled(rootView, enabled);
        // the account's own e-mail stays as it is
        mEmailEt.setEnabled(enabled && !mEmailLocked);
        // The progress bar is shown only while the form is disabled.
        mProgressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void signUpError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void dataEmpty(EditText field, String message) {
        // The message is shown on the field itself and focus moves there, so the user lands on the
        // field to correct.
        field.setError(message);
        field.requestFocus();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
