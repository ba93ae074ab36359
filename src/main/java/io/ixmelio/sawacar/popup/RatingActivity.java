/*
 * A popup lets the client rate a finished trip, showing the driver's photo and the trip cost, and
 * hands a star rating with optional feedback back to the activity that started it. onCreate
 * rebuilds the order from JSON in the intent, and getTripCost then reads the cost from the
 * Firebase request history. Only when that read returns does initUi fill in the photo and price.
 * The back key and taps on the background just show a prompt, so the rate button is how the user
 * leaves. rate() puts a RateRequest into the result intent and finishes.
 */
package io.ixmelio.sawacar.popup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Picasso;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.CircleTransform;

public class RatingActivity extends AppCompatActivity implements View.OnClickListener {

    private Button rateBtn;
    private ImageView imageView;
    private SimpleRatingBar ratingBar;
    private TextView priceTextView;
    private EditText feedbackEditText;
    private RelativeLayout rateParentLayout;
    private OrderResponse mOrderResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_pop_up);

        // If the default shared preferences hold no value under "unrated_trips", finish() is
        // called.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String tripId = pref.getString("unrated_trips",null);

        if(tripId == null){
            finish();
        }
        Log.v("RatingActivity", "onCreate");
        //to make this Popup non cancelable & cant touch out of the Activity
        this.setFinishOnTouchOutside(false);

        imageView = findViewById(R.id.rating_rider_pop_up_img);
        ratingBar = findViewById(R.id.rating_rate_bar_popup);
        priceTextView = findViewById(R.id.rating_price_popup_TV);
        feedbackEditText = findViewById(R.id.rating_popup_feedback_ET);
        rateBtn = findViewById(R.id.rate_pop_up_btn);


        rateParentLayout =  findViewById(R.id.rate_parentlayout);

        // Taps on the root layout are consumed here and get the same prompt the back key shows, so
        // clicking the popup's background does nothing else.
        rateParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RatingActivity.this,R.string.submit_rating_first,Toast.LENGTH_LONG).show();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {

            // The order comes as Gson-serialized JSON under "request_response". getTripCost and
            // rate() take the client uid and order id from it.
            String json = intent.getExtras().getString("request_response");
            mOrderResponse = new Gson().fromJson(json, OrderResponse.class);

            getTripCost();

        }
    }

    /**
     * Reads the cost node once, from the path built from the string-resource child names, the
     * client's uid and the order id. initUi runs inside the callback, so the UI is filled only
     * after the cost has been stored into mOrderResponse.
     */
    private void getTripCost() {
        FirebaseHelper.getDatabase()
                .getReference()
                .child(getString(R.string.tawsela_child))
                .child(getString(R.string.requests_history_child))
                .child(mOrderResponse.getClient().getUser().getUid())
                .child(mOrderResponse.getId())
                .child(getString(R.string.ride_info_child))
                .child(getString(R.string.cost_child))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The stored value must be a String; a missing node gives null, and the
                        // price text is then left empty.
                        mOrderResponse.getRideInfo().setCost(dataSnapshot.getValue(String.class));
                        initUi();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    private void initUi() {


        String imageUrl = mOrderResponse.getDriver().getUser().getImageUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(this)
                    .load(imageUrl.replace("http://","https://"))
                    .placeholder(R.drawable.progress_placeholder)
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            Picasso.with(this)
                    .load(R.drawable.img_placeholder)
                    .placeholder(R.drawable.progress_placeholder)
                    .transform(new CircleTransform())
                    .into(imageView);
        }

        // The price is set only when a cost was read, formatted through the
        // currency_egypt_placeHolder string resource. Otherwise the view keeps its layout text.
        if (mOrderResponse.getRideInfo().getCost() != null)
            priceTextView.setText(getApplicationContext().getResources().getString(R.string.currency_egypt_placeHolder,String.valueOf(mOrderResponse.getRideInfo().getCost())));
    }


    /**
     * super.onBackPressed() is not called, so the back key never closes the popup.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this,R.string.submit_rating_first, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The rate button is the only view registered with this listener.
        if (id == R.id.rate_pop_up_btn) {
            rate();

        }

    }

    /**
     * The comment can be an empty string, and the user type is always "client". Passing the
     * request through putExtra means RateRequest has to be Parcelable or Serializable. The caller
     * receives it with RESULT_OK under "rate_request".
     */
    private void rate() {
        RateRequest request = new RateRequest();
        request.setComment(feedbackEditText.getText().toString());
        request.setUserId(mOrderResponse.getClient().getUser().getUid());
        request.setUserType("client");
        request.setRate(ratingBar.getRating());

        Intent intent = new Intent();
        intent.putExtra("rate_request",request);
        setResult(RESULT_OK,intent);
        this.finish();
    }


}
