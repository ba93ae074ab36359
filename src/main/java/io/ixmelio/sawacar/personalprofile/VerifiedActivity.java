/*
 * Lets a signed-in client pick up to two identity photos, upload them to Firebase Storage, and
 * mark the account's trust status as pending. Tapping a card or image opens a camera/gallery
 * dialog. The cropped result returns through RxPaparazzo, which calls loadImage to store the file
 * Uri in photosUriLinks under a fixed key and display it. With network and a signed-in user, the
 * verify button runs uploadPhotos. That method drains the picks into the parallel lists
 * photosLinks and fileNames, uploads every file, and zips the results into a name-to-link map. Two
 * database writes follow, then the cached user is updated and the screen closes.
 */
package io.ixmelio.sawacar.personalprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.miguelbcr.ui.rx_paparazzo.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo.entities.Response;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.firebase.RxFirebaseStorage;
import io.ixmelio.sawacar.help.ReadMore;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.PicassoCache;
import io.ixmelio.sawacar.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class VerifiedActivity extends AppCompatActivity implements View.OnClickListener {
    CardView frontCard, optionalCard;
    ImageView frontID, optional;
    Button verify;
    TextView readMoreVerify, emailLabel;

    /**
     * Parallel to fileNames: the Uri at index i is uploaded under the name at index i of
     * fileNames.
     */
    private ArrayList<Uri> photosLinks;
    /**
     * Picks made since the last verify tap, keyed by slot name. photosTaken empties this map into
     * the two lists.
     */
    private HashMap<String, Uri> photosUriLinks;
    private Uri[] uris;
    /**
     * These positions match the order of the items array built in getPhoto.
     */
    private static final int CAMERA_OPTION_POSITION = 0;
    private static final int GALLERY_OPTION_POSITION = 1;
    ProgressBar progressBar;
    RelativeLayout rootView;
    private View mVOverlay;
    /**
     * Slot keys that are index-aligned with photosLinks. Each key also serves as the storage file
     * name and as the key in the photos map written to the database.
     */
    private ArrayList<String> fileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        photosLinks = new ArrayList<>();
        photosUriLinks = new HashMap<>();
        fileNames = new ArrayList<>();
        uris = new Uri[2];
        rootView = findViewById(R.id.rootview);
        frontID = findViewById(R.id.id_front_image_view);
        optional = findViewById(R.id.optional);
        progressBar = findViewById(R.id.progress_bar);
        verify = findViewById(R.id.verifyButton);
        readMoreVerify = findViewById(R.id.readMore);
        frontCard = findViewById(R.id.id_front_card);
        optionalCard = findViewById(R.id.optional_card);
        emailLabel = findViewById(R.id.emailTextView);
        frontCard.setOnClickListener(this);
        optionalCard.setOnClickListener(this);
        frontID.setOnClickListener(this);
        optional.setOnClickListener(this);
        readMoreVerify.setOnClickListener(this);
        verify.setOnClickListener(this);
        mVOverlay = findViewById(R.id.view_overlay);
        // Requires a signed-in user when the screen is created, because the result is dereferenced
        // directly.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser.isEmailVerified()){
            emailLabel.setVisibility(View.GONE);
        }else {
            emailLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_front_card:
                getPhoto(frontID);
                break;
            case R.id.optional_card:
                getPhoto(optional);
                break;
            case R.id.verifyButton:
                // The upload runs only with network access and a signed-in user. Without a user
                // the tap does nothing.
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    if (FirebaseHelper.getAuth().getCurrentUser() != null) {
                        uploadPhotos();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.readMore:
                // Opens the help screen, passing a page address and a title as extras.
                Intent readMore = new Intent(getApplicationContext(), ReadMore.class);
                readMore.putExtra("URL", "https://help.example/verified");
                readMore.putExtra("TITLE",getString(R.string.get_verified));
                startActivity(readMore);
                break;
            // Reached by the two image views, whose ids are not listed above. A tap on the image
            // works the same as a tap on its card.
            default:
                // the image views themselves
                getPhoto((ImageView) view);
                break;
        }
    }

    /**
     * The toast appears when the send task completes, whether or not it succeeded.
     */
    private void sendVerificationMail (){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
               Toast.makeText(getApplicationContext(),getString(R.string.verfiy_your_email),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The tapped view is passed down to the camera or gallery handler, so the result is shown in,
     * and stored for, that slot.
     */
    private void getPhoto(final ImageView imageView) {

        String[] items = new String[]{getString(R.string.camera), getString(R.string.galary)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.take_image_from));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CAMERA_OPTION_POSITION:
                        takePhotoFromCamera(imageView);
                        break;
                    case GALLERY_OPTION_POSITION:
                        takePhotoFromGallery(imageView);
                        break;
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The image is cropped before it is returned. Results arrive on the main thread because
     * loadImage updates views.
     */
    private void takePhotoFromGallery(final ImageView imageView) {
        RxPaparazzo.takeImage(VerifiedActivity.this)
                .crop()
                .usingGallery().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<VerifiedActivity, String>>() {
                    @Override
                    public void call(Response<VerifiedActivity, String> response) {
                        // A result code other than OK, such as a cancel, is ignored. Any earlier
                        // pick for the slot stays as it was.
                        if (response.resultCode() != RESULT_OK) {

                            return;
                        }
                        // targetUI() is this activity, so this calls the private loadImage below
                        // with the returned file path.
                        response.targetUI().loadImage(response.data(), imageView);
                    }
                });
    }

    private void takePhotoFromCamera(final ImageView imageView) {
        RxPaparazzo.takeImage(VerifiedActivity.this)
                .crop()
                .usingCamera()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<VerifiedActivity, String>>() {
                    @Override
                    public void call(Response<VerifiedActivity, String> response) {
                        // Same handling as the gallery result: a result code other than OK leaves
                        // the slot unchanged.
                        if (response.resultCode() != RESULT_OK) {

                            return;
                        }
                        response.targetUI().loadImage(response.data(), imageView);
                    }
                });
    }

    /**
     * Picking the same slot twice before verifying replaces its map entry. A view with any other
     * id is displayed but not recorded.
     */
    private void loadImage(String filePath, ImageView imageView) {

        Uri uri = Uri.fromFile(new File(filePath));
        switch (imageView.getId()) {
            case R.id.id_front_image_view:
                photosUriLinks.put("nationalIdFront", uri);
                break;
            case R.id.optional:
                photosUriLinks.put("optionalImage", uri);
                break;
        }
        PicassoCache.getInst(getApplicationContext()).load(uri).into(imageView);
    }


    private void uploadPhotos() {
        // photosTaken moves the map into the two parallel lists and empties the map. A second tap
        // after a failure re-adds nothing, because the map is already empty, but the lists keep
        // their earlier entries; a slot picked again replaces its entry.
        if (photosTaken()) {
            // The overlay and the disabled inputs block new picks while the uploads run.
            showOverlay(true);
            changeLayoutState(rootView, false);
            // Files go to users/<uid>/<slot key> in Storage, so a retry writes to the same names.
            StorageReference storageReference = FirebaseHelper.getStorage()
                    .getReference()
                    .child("users")
                    .child(FirebaseHelper.getAuth().getCurrentUser().getUid());

            // One upload per list entry, built in the same index order as fileNames.
            Observable[] observables = new Observable[photosLinks.size()];
            for (int i = 0; i < photosLinks.size(); i++) {
                observables[i] = RxFirebaseStorage.putFile(storageReference.child(fileNames.get(i)), photosLinks.get(i));
            }

            // zip waits for one value from each upload and passes them in array order, so args[i]
            // belongs to fileNames.get(i). For example, the list [nationalIdFront, optionalImage]
            // becomes {nationalIdFront: link0, optionalImage: link1}.
            Observable.zip(observables, new FuncN<HashMap<String, String>>() {
                @Override
                public HashMap<String, String> call(Object... args) {
                    HashMap<String, String> links = new HashMap<>();
                    for (int i = 0; i < args.length; i++) {
                        links.put(fileNames.get(i), args[i].toString());
                    }
                    return links;
                }
            }).flatMap(new Func1<HashMap<String, String>, Observable<?>>() {
                @Override
                public Observable<?> call(HashMap<String, String> links) {
                    Log.v("Verify", "Call :" + links.entrySet().size());
                    // Stores the name-to-link map under the client's photos node.
                    return RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase()
                            .getReference()
                            .child("tawsela")
                            .child("users")
                            .child("clients")
                            .child(FirebaseHelper.getAuth().getCurrentUser().getUid()).child("photos"), links);
                }
            }).flatMap(new Func1<Object, Observable<?>>() {
                @Override
                public Observable<?> call(Object o) {
                    Log.v("Verify", "Call :" + "Database");
                    // The pending status is written only after the photos map has been saved.
                    return RxFirebaseDatabase.setValue(FirebaseHelper.getDatabase()
                            .getReference()
                            .child("tawsela")
                            .child("users")
                            .child("clients")
                            .child(FirebaseHelper.getAuth().getCurrentUser().getUid()).child("TrustedStatus"), "pending");

                }
            }).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The cached user gets the same pending status, so the local copy matches the
                    // database before the screen closes.
                    User user = ApplicationWrapper.getInstance().getUser(getApplicationContext());
                    user.setTrustedStatus("pending");
                    ApplicationWrapper.getInstance().saveUser(getApplicationContext(), user, "client", true);
                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure the lists keep their entries, so the next verify tap uploads them
                    // again.
                    changeLayoutState(rootView, true);
                    showOverlay(false);
                    Toast.makeText(VerifiedActivity.this, getString(R.string.message_error), Toast.LENGTH_SHORT).show();
                }
            }, new Action0() {
                // Completion restores the layout as well, in case the screen has not finished yet.
                @Override
                public void call() {
                    changeLayoutState(rootView, true);
                    showOverlay(false);

                }
            });
        }

    }

    /**
     * Turns every input on or off together and shows the progress bar only while the inputs are
     * disabled.
     */
    public void changeLayoutState(View rootView, boolean enabled) {
        frontID.setEnabled(enabled);
        optional.setEnabled(enabled);
        verify.setEnabled(enabled);
        frontCard.setEnabled(enabled);
        optionalCard.setEnabled(enabled);
        if (enabled) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: the first tap moves nationalIdFront to index 0. After a failure, picking the front
     * slot again and tapping verify finds earlier = 0, removes that index from both lists, and
     * appends the new Uri. This keeps the two lists aligned and free of duplicate keys.
     */
    private boolean photosTaken() {
        for (Iterator<Map.Entry<String, Uri>> it = photosUriLinks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Uri> entry = it.next();
            int earlier = fileNames.indexOf(entry.getKey());
            if (earlier >= 0) {
                photosLinks.remove(earlier);
                fileNames.remove(earlier);
            }
            photosLinks.add(entry.getValue());
            fileNames.add(entry.getKey());
            it.remove();
        }
        // Returns true whenever the lists hold entries, including entries kept from an earlier
        // failed attempt.
        return photosLinks.size() > 0;
    }

    /**
     * Kept as INVISIBLE rather than GONE while hidden, so the layout does not shift.
     */
    public void showOverlay(boolean isShow) {
        // The overlay dims the screen while the photos upload.
        mVOverlay.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

}
