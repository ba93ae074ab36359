/*
 * Runs the intercity request form as the view of GovernorateRequestInfoPresenter. It binds the
 * form's widgets, forwards clicks, toggles and spinner picks to the presenter, and renders what
 * the presenter sends back. Two Firebase services keep the start and destination city spinners
 * filled while the view exists, and onDestroyView stops them. mFromCities and mToCities hold the
 * cities in the same order as the spinner rows that follow the prompt row, which is how a pick and
 * setPrice find a city. Results leave the form through the host listener (booking, ready) and
 * through the normal tab fragment (transfer).
 */
package io.ixmelio.sawacar.addrequest.requestinfo.governorate;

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
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.requestinfo.DropDownAdapter;
import io.ixmelio.sawacar.addrequest.requestinfo.MainRequestInfoFragment;
import io.ixmelio.sawacar.addrequest.requestinfo.normal.NormalRequestInfoFragment;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.services.firebase.GetFromGovernorateListFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.GetToGovernorateListFirebaseService;

import java.util.ArrayList;

/**
 * The governorate (intercity) ride form of the add-request tabs: the normal form's fields plus
 * luggage, with start and destination picked either from the city lists or from the place picker.
 * Its host tab fragment and the normal tab are handed in through getNewInstance and the setter,
 * not through arguments.
 */
public class GovernorateRequestInfoFragment extends BaseFragment<GovernorateRequestInfoPresenter>
        implements GovernorateRequestInfoContract.ViewCallback<GovernorateRequestInfoPresenter>, View.OnClickListener {

    /**
     * Set only by getNewInstance. A fragment built any other way has no listener, and its booking
     * and ready notices are dropped.
     */
    private OnGovernorateRequestInfoFragmentListener mListener;
    /**
     * Receives this form's request on transfer. When it is null, sendObject does nothing.
     */
    private NormalRequestInfoFragment mNormalRequestInfoFragment;
    /**
     * Set through setChangeToTawssela. When it is null, the transfer dialog still copies the
     * request but does not switch tabs.
     */
    private changeToTawssela mChangeToTawssela;

    private ProgressBar mPbLoading;
    private TextView mTvStartLocation, mTvDestinationLocation, mTvMovementTime, mTvExpectedCost;
    private CompoundButton mSwRepeated, mCbLuggage;
    private View mLlRepeatedDays;
    /**
     * Index 0 is Saturday and 1..6 Sunday..Friday, the numbering of the repeated-day list.
     */
    private final CheckBox[] mCbDays = new CheckBox[7];
    private Spinner mSpRidersNumber, mSpFromCity, mSpToCity;
    /**
     * The list behind the riders spinner, so a spinner position is also an index into it.
     */
    private ArrayList<String> mRidersNumbers;
    /**
     * They start empty, so setPrice matches nothing and no pick is made before the first Firebase
     * result. Each result replaces the whole list.
     */
    private ArrayList<MuMod> mFromCities = new ArrayList<>(), mToCities = new ArrayList<>();
    /**
     * Kept in fields so that onDestroyView can stop their listeners.
     */
    private GetFromGovernorateListFirebaseService mFromCitiesService;
    private GetToGovernorateListFirebaseService mToCitiesService;

    public GovernorateRequestInfoFragment() {
        // Required empty public constructor
    }

    /**
     * @param googleApiClient the tabs' Places client; the place picker opens without it.
     * @param normalRequestInfoFragment receives this form's request when the user moves to the
     *                                  normal tab.
     */
    public static GovernorateRequestInfoFragment getNewInstance(GoogleApiClient googleApiClient,
                                                                MainRequestInfoFragment mainRequestInfoFragment,
                                                                NormalRequestInfoFragment normalRequestInfoFragment) {
        // Both references live only in plain fields, so only the instance returned here has them.
        GovernorateRequestInfoFragment fragment = new GovernorateRequestInfoFragment();
        fragment.mListener = mainRequestInfoFragment;
        fragment.mNormalRequestInfoFragment = normalRequestInfoFragment;
        return fragment;
    }

    public interface OnGovernorateRequestInfoFragmentListener {
        void onGovernorateBookRidePressed(Parcelable request);

        void onGovernorateRequestInfoIsReady();
    }

    public interface changeToTawssela {
        void openNormalFragment();
    }

    public void setChangeToTawssela(changeToTawssela changeToTawssela) {
        mChangeToTawssela = changeToTawssela;
    }

    /**
     * Prefills the form with a request to edit, or with the normal tab's request.
     */
    public void setRequestInfoData(RequestInfo requestInfo) {
        // Needs getPresenter() to return the presenter already, because it writes straight into
        // the presenter's repository.
        getPresenter().updateRequestInfo(requestInfo);
    }

    @Override
    public GovernorateRequestInfoPresenter setUpPresenter() {
        return new GovernorateRequestInfoPresenter(getContext());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.governorate_request_info_fragment;
    }

    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        mTvStartLocation = view.findViewById(R.id.tv_start_location);
        mTvDestinationLocation = view.findViewById(R.id.tv_destination_location);
        mTvMovementTime = view.findViewById(R.id.tv_movement_time);
        mTvExpectedCost = view.findViewById(R.id.tv_expected_cost_value);
        mSwRepeated = view.findViewById(R.id.sw_repeated);
        mCbLuggage = view.findViewById(R.id.cb_luggage);
        mLlRepeatedDays = view.findViewById(R.id.ll_repeated_days);
        mSpRidersNumber = view.findViewById(R.id.sp_riders_number);
        mSpFromCity = view.findViewById(R.id.sp_from_city);
        mSpToCity = view.findViewById(R.id.sp_to_city);
        // The checkboxes are taken by child position, so the first seven children of the
        // repeated-days layout must be CheckBoxes in the Saturday-first order that mCbDays uses.
        ViewGroup days = (ViewGroup) mLlRepeatedDays;
        for (int i = 0; i < mCbDays.length; i++)
            mCbDays[i] = (CheckBox) days.getChildAt(i);

        mTvStartLocation.setOnClickListener(this);
        mTvDestinationLocation.setOnClickListener(this);
        mTvMovementTime.setOnClickListener(this);
        view.findViewById(R.id.btn_book).setOnClickListener(this);
        // Turning the repeat switch on or off asks the presenter to show or hide the day row.
        mSwRepeated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().displayDaysOfTheWeek(isChecked);
            }
        });
        mCbLuggage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().onHasLuggageSelected(isChecked);
            }
        });
        mSpRidersNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes mRidersNumbers directly, because updateRidersNumber builds
                // the adapter from that same list.
                getPresenter().onRidersNumberSelected(mRidersNumbers.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Row 0 of each city list is a prompt, so a city is taken only when the user picks one.
        mSpFromCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Row n maps to city n - 1: with cities [A, B], row 2 passes B.
                if (position > 0)
                    getPresenter().onStartGovernorateSelected(mFromCities.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpToCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position > 0)
                    getPresenter().onDestinationGovernorateSelected(mToCities.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The presenter loads its lookups and the city lists start listening before the host is
        // told the form is ready.
        getPresenter().startLoadingData();
        loadCities();
        if (mListener != null)
            mListener.onGovernorateRequestInfoIsReady();
    }

    /**
     * Reads the "from" and "to" city lists; both keep listening and refill their spinner on change
     * until the view is destroyed.
     */
    private void loadCities() {
        // One error listener serves both lists, and each failure is shown as a toast.
        OnServiceErrorListener onError = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                displayError(error.getMessage());
            }
        };
        mFromCitiesService = new GetFromGovernorateListFirebaseService(getContext(), new OnServiceSuccessListener<ArrayList<MuMod>>() {
            @Override
            public void onSuccess(ArrayList<MuMod> cities) {
                // The list is replaced before the spinner is refilled, so picks and setPrice see
                // the same order as the rows. The list is replaced even when the view is gone.
                mFromCities = cities;
                fillCities(mSpFromCity, cities, R.string.choose_start_city);
            }
        }, onError);
        mFromCitiesService.start();
        mToCitiesService = new GetToGovernorateListFirebaseService(getContext(), new OnServiceSuccessListener<ArrayList<MuMod>>() {
            @Override
            public void onSuccess(ArrayList<MuMod> cities) {
                mToCities = cities;
                fillCities(mSpToCity, cities, R.string.choose_destination_city);
            }
        }, onError);
        mToCitiesService.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both lasting Firebase listeners so that no refill arrives after the view is
        // destroyed. Both services are created in loadCities, which must have run by this point.
        mFromCitiesService.stop();
        mToCitiesService.stop();
    }

    private void fillCities(Spinner spinner, ArrayList<MuMod> cities, int prompt) {
        // A Firebase result can arrive after the view is destroyed. With no view there is no
        // spinner to fill, so the result is ignored.
        if (getView() == null)
            return;
        ArrayList<String> names = new ArrayList<>();
        // The prompt goes first and pushes every city one row down, which is why the selection
        // listeners subtract one.
        names.add(getString(prompt));
        for (MuMod city : cities)
            names.add(new RequestPlace(city).getName());
        spinner.setAdapter(new DropDownAdapter(getContext(), names));
    }

    @Override
    public void onClick(View v) {
        // Only these four views are registered with this listener, and any other id is ignored.
        int id = v.getId();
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
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateStartPinLocation(LatLng latLng) {
        // The form has no map; the chosen place shows as text.
    }

    @Override
    public void updateEndPinLocation(LatLng latLng) {
        // The form has no map; the chosen place shows as text.
    }

    @Override
    public void openPlacePicker(PlacePicker.IntentBuilder builder, int code) {
        try {
            // Starting the picker from the fragment sends its result to this fragment's
            // onActivityResult, which passes the code on to the presenter.
            startActivityForResult(builder.build(getActivity()), code);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // When Play services cannot show the picker, the loading indicator is hidden and the
            // exception message appears as a toast.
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
        // A detached fragment has no context, so the message is dropped.
        if (getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateRidersNumber(ArrayList<String> ridersNumber) {
        mRidersNumbers = ridersNumber;
        mSpRidersNumber.setAdapter(new DropDownAdapter(getContext(), ridersNumber));
        // Keeps the number of a prefilled request instead of the first one.
        String current = getPresenter().getRepository().getRequestInfo().getRidersNumber();
        // When the list is null or does not hold the current number, the adapter's default
        // selection stays.
        if (ridersNumber != null && ridersNumber.contains(current))
            mSpRidersNumber.setSelection(ridersNumber.indexOf(current));
    }

    @Override
    public void onMovementTimeSelected(String movementTime) {
        mTvMovementTime.setText(movementTime);
    }

    @Override
    public void notifyBookingRide(Parcelable riderRequest) {
        // The booking goes to the host listener. Without a listener, the request is dropped.
        if (mListener != null)
            mListener.onGovernorateBookRidePressed(riderRequest);
    }

    @Override
    public void updateExpectedCost(double expectedCost) {
        // Whole amounts lose the ".0": 50.0 shows as "50" and 52.5 stays "52.5". The currency
        // label follows after a space.
        String cost = expectedCost == Math.rint(expectedCost)
                ? String.valueOf((long) expectedCost) : String.valueOf(expectedCost);
        mTvExpectedCost.setText(cost + " " + getString(R.string.currency_egypt));
    }

    @Override
    public void showTransferDialog() {
        // Yes first copies the request to the normal tab and then switches tabs, so the normal
        // form already holds the data when it opens. No only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.normal))
                .setMessage(getString(R.string.transfer_to_normal))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().transferObjectToNormalFragment();
                        if (mChangeToTawssela != null)
                            mChangeToTawssela.openNormalFragment();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    @Override
    public void sendObject(RequestInfo requestInfo) {
        // The normal form takes a request over only with both places set.
        if (mNormalRequestInfoFragment != null && requestInfo.getStartPlace() != null
                && requestInfo.getDestinationPlace() != null)
            mNormalRequestInfoFragment.setRequestInfoData(requestInfo);
    }

    @Override
    public void displayError(String message) {
        // Errors use the same short toast as other messages, so they are also dropped while the
        // fragment is detached.
        displayToastMessage(message);
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRepeatedMovementTime(boolean show) {
        // Only the visibility of the day row changes. The checked days stay as they are, so hiding
        // the row and showing it again keeps them.
        mLlRepeatedDays.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayRepeatedDays(boolean[] daysOfWeek) {
        // Needs at least seven flags, or it throws. If the switch was off, checking it fires its
        // listener, which asks the presenter to show the day row.
        for (int i = 0; i < mCbDays.length; i++)
            mCbDays[i].setChecked(daysOfWeek[i]);
        mSwRepeated.setChecked(true);
    }

    /**
     * Shows the price of the "to" city at this place, if the place is one of them.
     */
    @Override
    public void setPrice(RequestPlace destinationPlace) {
        for (MuMod city : mToCities) {
            // A city matches only when both coordinates are exactly equal under ==, and the first
            // match wins. A place that differs in any digit gets no price, and the cost shown
            // stays as it was.
            if (city != null && city.getLat() == destinationPlace.getLatitude()
                    && city.getLng() == destinationPlace.getLongitude()) {
                updateExpectedCost(city.getPrice());
                return;
            }
        }
    }

    @Override
    public void updateLuggageToggle(boolean hasLuggage) {
        // If the state changes, its listener fires and sends the value back to the presenter
        // through onHasLuggageSelected.
        mCbLuggage.setChecked(hasLuggage);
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
        // For example, with Saturday and Monday checked the result is "0,2". A comma goes in only
        // before the second and later days.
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
