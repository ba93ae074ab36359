/*
 * Shows the normal ride form and passes every user action to its presenter, which answers through
 * the ViewCallback methods below to fill texts, the riders spinner, the cost and the repeated
 * days. initializeViewsAndData binds the views, wires the listeners, asks the presenter for
 * lookups and only then tells the host tab it is ready. Booking goes from the book button to
 * presenter.bookRide, then back through notifyBookingRide to the host. Moving a ride to the
 * governorate tab goes through a yes/no dialog, then the presenter and the two setter-given
 * callbacks.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.normal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.requestinfo.DropDownAdapter;
import io.ixmelio.sawacar.addrequest.requestinfo.MainRequestInfoFragment;
import io.ixmelio.sawacar.data.RequestInfo;

import java.util.ArrayList;

/**
 * The normal (in town) ride form of the add-request tabs: start and destination from the place
 * picker, movement date and time, repeat days, riders number, the expected cost and the book
 * button. Its host tab fragment is handed in through getNewInstance and the setters, not through
 * arguments.
 */
public class NormalRequestInfoFragment extends BaseFragment<NormalRequestInfoPresenter>
        implements NormalRequestInfoContract.ViewCallback<NormalRequestInfoPresenter>, View.OnClickListener {

    /**
     * Set only by getNewInstance; a fragment built through the empty constructor has it null, so
     * each use checks for null.
     */
    private OnNormalRequestInfoFragmentListener mListener;
    /**
     * Both this and mSendRequestObject come only from their setters and may stay null; their uses
     * check first.
     */
    private changeToSafarni mChangeToSafarni;
    private sendNormalRequestObject mSendRequestObject;

    private ProgressBar mPbLoading;
    private TextView mTvStartLocation, mTvDestinationLocation, mTvMovementTime, mTvExpectedCost;
    private CompoundButton mSwRepeated;
    private View mLlRepeatedDays;
    /**
     * Index 0 is Saturday and 1..6 Sunday..Friday, the numbering of the repeated-day list.
     */
    private final CheckBox[] mCbDays = new CheckBox[7];
    /**
     * mRidersNumbers is the same list given to the spinner's adapter, so a spinner position
     * indexes it directly.
     */
    private Spinner mSpRidersNumber;
    private ArrayList<String> mRidersNumbers;

    public NormalRequestInfoFragment() {
        // Required empty public constructor
    }

    /**
     * @param googleApiClient the tabs' Places client; the place picker opens without it.
     */
    public static NormalRequestInfoFragment getNewInstance(GoogleApiClient googleApiClient,
                                                           MainRequestInfoFragment mainRequestInfoFragment) {
        NormalRequestInfoFragment fragment = new NormalRequestInfoFragment();
        // The host tab becomes the receiver of the ready and book events.
        fragment.mListener = mainRequestInfoFragment;
        return fragment;
    }

    public interface OnNormalRequestInfoFragmentListener {
        void onNormalBookRidePressed(Parcelable request);

        void onNormalRequestInfoIsReady();
    }

    public interface changeToSafarni {
        void openSafarniFragment();
    }

    public interface sendNormalRequestObject {
        void sendObject(RequestInfo requestInfo);
    }

    public void setChangeToSafarni(changeToSafarni changeToSafarni) {
        mChangeToSafarni = changeToSafarni;
    }

    public void setSendRequestObject(sendNormalRequestObject sendRequestObject) {
        mSendRequestObject = sendRequestObject;
    }

    /**
     * Prefills the form with a request to edit, or with the governorate tab's request.
     */
    public void setRequestInfoData(RequestInfo requestInfo) {
        getPresenter().updateOrderRequest(requestInfo);
    }

    @Override
    public NormalRequestInfoPresenter setUpPresenter() {
        return new NormalRequestInfoPresenter(getContext());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.normal_request_info_fragment;
    }

    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        mTvStartLocation = view.findViewById(R.id.tv_start_location);
        mTvDestinationLocation = view.findViewById(R.id.tv_destination_location);
        mTvMovementTime = view.findViewById(R.id.tv_movement_time);
        mTvExpectedCost = view.findViewById(R.id.tv_expected_cost_value);
        mSwRepeated = view.findViewById(R.id.sw_repeated);
        mLlRepeatedDays = view.findViewById(R.id.ll_repeated_days);
        mSpRidersNumber = view.findViewById(R.id.sp_riders_number);
        // The first seven children of the days container are taken in order as the day boxes; each
        // must be a CheckBox, in Saturday-to-Friday order, or the cast fails or the days shift.
        ViewGroup days = (ViewGroup) mLlRepeatedDays;
        for (int i = 0; i < mCbDays.length; i++)
            mCbDays[i] = (CheckBox) days.getChildAt(i);

        mTvStartLocation.setOnClickListener(this);
        mTvDestinationLocation.setOnClickListener(this);
        mTvMovementTime.setOnClickListener(this);
        view.findViewById(R.id.btn_book).setOnClickListener(this);
        // displayRepeatedDays turning the switch on also fires this listener, so the presenter
        // sees that change too.
        mSwRepeated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().displayDaysOfTheWeek(isChecked);
            }
        });
        mSpRidersNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Items exist only after updateRidersNumber set the adapter with the same list, so
                // mRidersNumbers is set by the time this runs.
                getPresenter().onRidersNumberSelected(mRidersNumbers.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The host is told it is ready only after the views are bound and the lookups are asked
        // for.
        getPresenter().getLookUps();
        if (mListener != null)
            mListener.onNormalRequestInfoIsReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each clickable view maps to one presenter action; any other id is ignored.
        if (id == R.id.tv_start_location)
            getPresenter().getStartLocation();
        else if (id == R.id.tv_destination_location)
            getPresenter().getDestinationLocation();
        else if (id == R.id.tv_movement_time)
            getPresenter().showMovementTimeDialog(getActivity());
        else if (id == R.id.btn_book)
            getPresenter().bookRide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code the presenter chose in openPlacePicker comes back here, so it can tell
        // a start pick from a destination pick.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateStartPinLocation(LatLng latLng) {
        // The form has no map; the picked place shows as text.
    }

    @Override
    public void updateEndPinLocation(LatLng latLng) {
        // The form has no map; the picked place shows as text.
    }

    @Override
    public void openPlacePicker(PlacePicker.IntentBuilder builder, int code) {
        try {
            // Building the picker intent can throw when Play services is missing or needs repair;
            // then the loading indicator is hidden and the message shown as a toast.
            startActivityForResult(builder.build(getActivity()), code);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            showLoadingIndicator(false);
            displayError(e.getMessage());
        }
    }

    @Override
    public void displayStartLocationText(String location) {
        mTvStartLocation.setText(location);
    }

    @Override
    public void displayDestinationLocationText(String location) {
        mTvDestinationLocation.setText(location);
    }

    @Override
    public void displayToastMessage(String message) {
        // getContext is null once the fragment is detached, so late messages are dropped instead
        // of failing.
        if (getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateRidersNumber(ArrayList<String> ridersNumber) {
        // Example: list ["1","2","3"] with a request holding "2" selects index 1; a null or absent
        // number leaves the spinner on its first item.
        mRidersNumbers = ridersNumber;
        mSpRidersNumber.setAdapter(new DropDownAdapter(getContext(), ridersNumber));
        // Keeps the number of a prefilled request instead of the first one.
        String current = getPresenter().getRepository().getRequestInfo().getRidersNumber();
        if (ridersNumber != null && ridersNumber.contains(current))
            mSpRidersNumber.setSelection(ridersNumber.indexOf(current));
    }

    @Override
    public void onMovementTimeSelected(String movementTime) {
        mTvMovementTime.setText(movementTime);
    }

    @Override
    public void notifyBookingRide(Parcelable riderRequest) {
        if (mListener != null)
            mListener.onNormalBookRidePressed(riderRequest);
    }

    @Override
    public void setExpectedCost(int expectedCost) {
        // The integer cost gets a space and the currency text, so 45 shows as "45 " followed by
        // that text.
        mTvExpectedCost.setText(expectedCost + " " + getString(R.string.currency_egypt));
    }

    @Override
    public void showTransferToSafarniDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.governorates))
                .setMessage(getString(R.string.transfer_to_governorate))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The presenter hands the request over before the host is asked to switch
                        // tabs; the no button only closes the dialog.
                        getPresenter().transferObjectToSafarniFragment();
                        if (mChangeToSafarni != null)
                            mChangeToSafarni.openSafarniFragment();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    @Override
    public void sendSafarniObject(RequestInfo requestInfo) {
        // The request is dropped when no receiver was set.
        if (mSendRequestObject != null)
            mSendRequestObject.sendObject(requestInfo);
    }

    @Override
    public void displayError(String message) {
        displayToastMessage(message);
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        // GONE, unlike INVISIBLE, also frees the indicator's layout space.
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRepeatedMovementTime(boolean show) {
        mLlRepeatedDays.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayRepeatedDays(boolean[] daysOfWeek) {
        // daysOfWeek must hold at least seven entries, indexed like mCbDays; a shorter array
        // throws.
        for (int i = 0; i < mCbDays.length; i++)
            mCbDays[i].setChecked(daysOfWeek[i]);
        // The switch is turned on even when every day is unchecked.
        mSwRepeated.setChecked(true);
    }

    @Override
    public boolean getIsRepeated() {
        return mSwRepeated.isChecked();
    }

    /**
     * The checked days as "i,j,...", in ascending order; empty when none is checked.
     */
    @Override
    public String getRepeatedDays() {
        // Example: Saturday (0) and Monday (2) checked gives "0,2"; a comma goes only before the
        // second and later days.
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < mCbDays.length; i++) {
            if (mCbDays[i].isChecked()) {
                if (days.length() > 0)
                    days.append(',');
                days.append(i);
            }
        }
        return days.toString();
    }
}
