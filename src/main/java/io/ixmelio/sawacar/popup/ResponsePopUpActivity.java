/*
 * A popup shows the signed-in driver a rider's response to a ride: the rider's name, meeting time,
 * companion count and photo. The driver then accepts or rejects it. The RideResponse arrives as a
 * Parcelable extra, and onCreate keeps it and its user in fields that the button handlers read
 * later. Accepting sends an "accepted" chat FCM to the rider's phone and writes the ride under the
 * driver's upcoming rides. Rejecting sends a "rejected" message and closes at once. Several
 * callbacks call finish(), so the popup closes on whichever of them runs first.
 */
package io.ixmelio.sawacar.popup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.CircleTransform;
import io.ixmelio.sawacar.util.PicassoCache;

import rx.functions.Action1;

public class ResponsePopUpActivity extends AppCompatActivity implements View.OnClickListener {

    private Button rejectBtn;

    private Button acceptBtn;

    private ImageView riderImage;
    private TextView carModel;
    private TextView riderName;
    private TextView meetingTimeValuePopUpTV;
    private TextView distanceValuePopUpTV;
    private TextView priceValuePopUpTV;
    private TextView companionsNumberValuePopUpTV;
    /**
     * Filled in populateViews with the rider's phone number.
     */
    private String phone;
    /**
     * Set from rideResponse in onCreate. Both fields stay unset when the intent lacks
     * "riderResponse".
     */
    private User user;
    private RideResponse rideResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_pop_up);
        ButterKnife.bind(this);
        riderName = findViewById(R.id.response_rider_name_pop_up);
        carModel = findViewById(R.id.response_car_model_pop_up);
        priceValuePopUpTV = findViewById(R.id.response_price_value_pop_up_TV);
        distanceValuePopUpTV = findViewById(R.id.response_distance_value_pop_up_TV);
        meetingTimeValuePopUpTV = findViewById(R.id.response_meeting_time_value_pop_up_TV);
        companionsNumberValuePopUpTV = findViewById(R.id.response_companions_number_value_pop_up_TV);
        riderImage =  findViewById(R.id.response_rider_pop_up_img);
        acceptBtn =  findViewById(R.id.accept_response_pop_up_btn);
        rejectBtn =  findViewById(R.id.reject_response_pop_up_btn);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
        Intent intent = getIntent();
        // The views are populated only when the intent carries a "riderResponse" extra.
        if (intent.hasExtra("riderResponse")) {

            rideResponse = intent.getExtras().getParcelable("riderResponse");
            user = rideResponse.getUser();
            populateViews(rideResponse);
        }
    }


    /**
     * The car model text is cleared. Meeting time and companion count are turned into text with
     * String.valueOf. The photo goes through the PicassoCache instance and is loaded only for a
     * non-empty URL; otherwise the image view keeps its layout content.
     */
    private void populateViews(RideResponse response) {

        phone = response.getUser().getPhone();
        riderName.setText(response.getUser().getFirstName());
        carModel.setText("");
        meetingTimeValuePopUpTV.setText(String.valueOf(response.getRideInfo().getWhen()));
        companionsNumberValuePopUpTV.setText(String.valueOf(response.getRideInfo().getCompanion()));
        if (!TextUtils.isEmpty(response.getUser().getImageUrl()))
            PicassoCache.getInst(getApplicationContext())
                    .load(response.getUser().getImageUrl())
                    .placeholder(R.drawable.progress_placeholder)
                    .transform(new CircleTransform())
                    .into(riderImage);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.accept_response_pop_up_btn) {
            requestAccepted();
        } else if (id == R.id.reject_response_pop_up_btn) {
            requestRejected();
        }
    }

    /**
     * Both calls start their work and return at once. The FCM send and the database write complete
     * independently, and either callback can close the activity.
     */
    private void requestAccepted() {

        sendFcmToRider(user.getPhone(), "accepted", "The diver is waiting you");
        addTripToFirebase();

    }

    /**
     * The whole RideResponse object is stored as the node's value. Success shows a "done" toast
     * and closes. An error shows the throwable's message and also closes, so the write is not
     * retried.
     */
    private void addTripToFirebase() {

        // The accepted ride goes under the driver's up-coming rides, keyed by its id.
        RxFirebaseDatabase
                .setValue(FirebaseHelper.getDatabase()
                        .getReference()
                        .child(getString(R.string.tawsela_child))
                        .child(getString(R.string.drivers_child))
                        .child(FirebaseHelper.getAuth().getCurrentUser().getUid())
                        .child(getString(R.string.up_coming_child))
                        .child(rideResponse.getId()), rideResponse)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Toast.makeText(ResponsePopUpActivity.this,R.string.done,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(ResponsePopUpActivity.this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });


    }

    private void requestRejected() {
        // finish() follows straight after starting the send, without waiting for its result.
        sendFcmToRider(user.getPhone(), "rejected", "The diver was canceled you request");
        finish();
    }

    /** The signed-in driver is the message's sender; phone is the rider's. */
    private void sendFcmToRider(String phone, String type, String message) {

        // Arguments in order: the driver as sender, the rider's phone as recipient, the kind
        // "message", the type "accepted" or "rejected", and the text. Success shows a "message
        // sent" toast and closes the popup.
        FirebaseHelper.sendChatFCM(ApplicationWrapper.getInstance().getUser(this), phone, "message", type, message)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        Toast.makeText(ResponsePopUpActivity.this,R.string.message_sent,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a send failure the activity stays open and the error is only logged;
                        // getMessage() can be null, which Log.d does not accept, so it goes as a string.
                        Toast.makeText(ResponsePopUpActivity.this,R.string.message_error,Toast.LENGTH_SHORT).show();
                        Log.d("FCM error",String.valueOf(throwable.getMessage()));
                    }
                });

    }

}
