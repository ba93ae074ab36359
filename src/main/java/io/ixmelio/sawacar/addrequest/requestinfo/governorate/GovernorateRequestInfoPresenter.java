/*
 * Collects the places, movement time and options of a ride request between two places, and books
 * it. Places come from the Places picker, whose result returns through onActivityResult under one
 * of two request codes, or from a governorate choice. Each choice is shown on the view and stored
 * in the repository, and once both ends exist the repository is asked for a route whose summed leg
 * distance sets km and the expected price. The movement time comes from a date picker and then a
 * time picker for a one-time ride, or from a time picker alone for a repeated ride, and is kept in
 * mDate and in the repository. bookRide checks km and the inputs, works out the first repeat date
 * when needed and asks the repository to send the request; updateRequestInfo fills all of this
 * from an existing request.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.governorate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.Leg;
import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.PriceRange;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.Route;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps presenter-side state between view callbacks: the last picked coordinates, the activity
 * used for dialogs, the movement time text and the trip distance. The request fields themselves
 * live in the repository's RequestInfo, which the other methods read back.
 */
public class GovernorateRequestInfoPresenter extends Presenter<GovernorateRequestInfoFragment, GovernorateRequestInfoRepository>
        implements GovernorateRequestInfoContract.Presenter<GovernorateRequestInfoFragment, GovernorateRequestInfoRepository>, GovernorateRequestInfoContract.PresenterCallback {


    /**
     * onActivityResult uses these codes to tell a start pick from a destination pick, so the two
     * values must differ.
     */
    private final int REQUEST_CODE_GET_START_LOCATION = 1;
    private final int REQUEST_CODE_GET_DESTINATION_LOCATION = 2;

    /**
     * These are used only to center the next picker; they stay null until a place is picked or
     * loaded by updateRequestInfo.
     */
    private LatLng mStartLocation, mDestinationLocation;
    /**
     * Set by showMovementTimeDialog, and it must be set before showDatePicker or showTimePicker
     * runs, because both show their dialog on its fragment manager.
     */
    private Activity mActivity;
    /**
     * Holds "yyyy-MM-dd HH:mm:ss" for a one-time ride, only "HH:mm:ss" (8 characters) for a
     * repeated ride, or "yyyy-MM-dd " between the date and the time pick. Code that needs the time
     * takes the last 8 characters.
     */
    private String mDate = "";
    /**
     * Trip length in whole kilometres, rounded up. It is 0 until a route response arrives, so
     * bookRide shows the transfer dialog before then.
     */
    private double km;


    public GovernorateRequestInfoPresenter(Context context) {
        super(context);
    }

    @Override
    protected GovernorateRequestInfoRepository setUpRepository() {
        return new GovernorateRequestInfoRepository(getContext());
    }

    @Override
    public void onViewDestroyed() {
        // The lookups load again with the recreated view.
        getRepository().stopLoadingLookUps();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case hides the loading indicator that the matching get...Location call showed, even
        // when the picker was cancelled. Only an OK result updates the text, the pin, the
        // repository and the price.
        switch (requestCode) {
            case REQUEST_CODE_GET_START_LOCATION:
                getViewCallback().showLoadingIndicator(false);
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlacePicker.getPlace(getContext(), data);
                    mStartLocation = place.getLatLng();
                    RequestPlace requestPlace = new RequestPlace(place);
                    String address = getPlaceAddress(requestPlace);
                    getViewCallback().displayStartLocationText(address);
                    getViewCallback().updateStartPinLocation(place.getLatLng());
                    getRepository().setStartPlace(requestPlace);
                    calculateDistanceAndPrice();
                }
                break;

            case REQUEST_CODE_GET_DESTINATION_LOCATION:
                getViewCallback().showLoadingIndicator(false);
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlacePicker.getPlace(getContext(), data);
                    RequestPlace requestPlace = new RequestPlace(place);
                    mDestinationLocation = place.getLatLng();
                    String address = getPlaceAddress(requestPlace);
                    getViewCallback().displayDestinationLocationText(address);
                    getViewCallback().updateEndPinLocation(place.getLatLng());
                    getRepository().setDestinationPlace(requestPlace);
                    calculateDistanceAndPrice();
                }
                break;

        }
    }

    /**
     * Runs only when both ends are stored, so it is safe to call after either pick. It sends
     * "lat,lng" strings to the repository, and the route response is then handled in
     * onMovementTimeRetrieved.
     */
    private void calculateDistanceAndPrice() {
        if (getRepository().getRequestInfo().getDestinationPlace() != null &&
                (getRepository().getRequestInfo().getStartPlace() != null)) {
            String start = getRepository().getRequestInfo().getStartPlace().getLatitude() + "," +
                    getRepository().getRequestInfo().getStartPlace().getLongitude();
            String destination = getRepository().getRequestInfo().getDestinationPlace().getLatitude() + "," +
                    getRepository().getRequestInfo().getDestinationPlace().getLongitude();
            getRepository().getMovementTime(start, destination);
        }
    }


    @Override
    public void onMovementTimeRetrieved(MovementTimeResponse responseBody) {
        // Only the first route is used. Its leg distances are summed in metres, and if there are
        // no routes the distance stays 0 and still goes to calculateTripCost.
        int distanceInMeter = 0;
        if (responseBody.getRoutes().size() > 0) {
            Route route = responseBody.getRoutes().get(0);
            for (Leg leg : route.getLegs()) {
                distanceInMeter += leg.getDistance().getValue().intValue();
            }
        }
        calculateTripCost(distanceInMeter);
    }

    private void calculateTripCost(int distanceInMeter) {
        // Dividing by 1000.0 keeps the fraction before ceil; for example 150200 m gives 150.2 and
        // then 151 km.
        km = Math.ceil(distanceInMeter / 1000.0);
        // Trips shorter than the lookup's normal-distance limit are offered a transfer instead of
        // a price.
        if (km >= getRepository().getLookUps().getMaxNormalDistance()) {
            double price = 0.0;
            // The first non-null range whose max is above km sets the price, so the lookup order
            // matters. For example, with maxes of 200 and 400, 151 km takes the first price and
            // 250 km takes the second. If no range fits, 0.0 is shown.
            for (PriceRange range :
                    getRepository().getLookUps().getSafarniTripCost()) {
                if (range != null) {
                    if (km < range.getMax()) {
                        price = range.getPrice();
                        break;
                    }
                }
            }
            getViewCallback().updateExpectedCost(price);
        } else {
            showTransferToNormalDialog();
        }
    }

    private void showTransferToNormalDialog() {
        getViewCallback().showTransferDialog();
    }


    @Override
    public void getStartLocation() {
        getViewCallback().showLoadingIndicator(true);
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        if (mStartLocation != null) {
            // A bounds box whose two corners are the same point makes the picker open around the
            // last chosen start.
            builder.setLatLngBounds(new LatLngBounds(mStartLocation, mStartLocation));
        }
        getViewCallback().openPlacePicker(builder, REQUEST_CODE_GET_START_LOCATION);
    }


    @Override
    public void getDestinationLocation() {
        getViewCallback().showLoadingIndicator(true);
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        if (mDestinationLocation != null) {
            builder.setLatLngBounds(new LatLngBounds(mDestinationLocation, mDestinationLocation));
        }
        getViewCallback().openPlacePicker(builder, REQUEST_CODE_GET_DESTINATION_LOCATION);
    }

    @Override
    public void onStartGovernorateSelected(MuMod mod) {
        // This mirrors a start pick from the picker, but the displayed price is left to the route
        // calculation.
        RequestPlace requestPlace = new RequestPlace(mod);
        String address = getPlaceAddress(requestPlace);
        getViewCallback().displayStartLocationText(address);
        getViewCallback().updateStartPinLocation(mod.getLatLng());
        getRepository().setStartPlace(requestPlace);
        calculateDistanceAndPrice();
    }

    @Override
    public void onDestinationGovernorateSelected(MuMod mod) {
        RequestPlace requestPlace = new RequestPlace(mod);
        String address = getPlaceAddress(requestPlace);
        getViewCallback().displayDestinationLocationText(address);
        getViewCallback().updateEndPinLocation(mod.getLatLng());
        getRepository().setDestinationPlace(requestPlace);
        // The city's own price shows at once; the route then gives the distance that bookRide
        // checks, and the price for it.
        getViewCallback().updateExpectedCost(mod.getPrice());
        calculateDistanceAndPrice();
    }

    /**
     * The address falls back to the place name, and null is returned only when both are missing.
     */
    private String getPlaceAddress(RequestPlace place) {
        CharSequence address = place.getAddress();
        if (address == null)
            address = place.getName();
        return address != null ? address.toString() : null;
    }


    @Override
    public void onGoogleClientConnectionFailed(ConnectionResult connectionResult) {
        getViewCallback().displayToastMessage(connectionResult.getErrorMessage());
    }

    @Override
    public void startLoadingData() {
        // The lookups include the normal-distance limit and the price ranges that
        // calculateTripCost reads.
        getRepository().loadLookUps();
    }


    @Override
    public void onMovementTimeSelected(String movementTime) {
        getRepository().setMovementTime(movementTime);
    }

    @Override
    public void onRidersNumberSelected(String ridersNumber) {
        getRepository().setRidersNumber(ridersNumber);

    }

    @Override
    public void onHasLuggageSelected(Boolean hasLuggage) {
        getRepository().setHasLuggage(hasLuggage);
    }

    @Override
    public void bookRide() {
        // The repeat settings are read from the view first, because isBookingValid and the repeat
        // branch below use them.
        getRepository().setRepeatedDays(getViewCallback().getRepeatedDays());
        getRepository().setIsRepeated(getViewCallback().getIsRepeated());
        // This fixed 100 km limit is used here instead of the lookup limit used in
        // calculateTripCost.
        if (km >= 100) {
            if (!isBookingValid())
                return;
            if (getRepository().isRepeated()) {
                // For a repeated ride, mDate holds only a time. The date is the next selected
                // weekday, and the result looks like "yyyy-MM-dd HH:mm:ss".
                String actualDate = getDelayDaysForFirstRequestDay(getRepository().getRepeatedDays());
                String actualTime = mDate.substring(mDate.length() -8 , mDate.length());
                actualDate +=" " + actualTime;
                getRepository().setMovementDate(actualDate);
                // The time picker had no date for a repeated ride, so when is taken from this one.
                getRepository().setWhen(Utility.getTimeStamp(actualDate));
            }

            getViewCallback().showLoadingIndicator(true);
            if (Utility.isNetworkAvailable(getContext())) {
                // Both repository updates run back to back. The indicator is hidden again in
                // onRiderRequestDataUpdated, or at once when there is no network.
                getRepository().updateRiderRequestData();
                getRepository().updateRepeatedRequest();
            } else {
                getViewCallback().showLoadingIndicator(false);
                getViewCallback().displayError(getContext().getString(R.string.no_internet));
            }
        } else {
            showTransferToNormalDialog();
        }
    }

    private boolean isBookingValid() {
        // The checks run in a fixed order, and only the first failing one shows its message.
        if (getRepository().getRequestInfo().getStartPlace() == null) {
            getViewCallback().displayError(getContext().getString(R.string.error_missing_start_location));
            return false;
        }
        if (getRepository().getRequestInfo().getDestinationPlace() == null) {
            getViewCallback().displayError(getContext().getString(R.string.error_missing_destination_location));
            return false;
        }
        if (getRepository().getRequestInfo().getMovementDate() == null) {
            getViewCallback().displayError(getContext().getString(R.string.choose_movement_time));
            return false;
        }
        // A repeated ride with no days would give getDelayDaysForFirstRequestDay nothing to parse,
        // so this check must stay before it.
        if (getRepository().getIsRepeated() && getRepository().getRepeatedDays().isEmpty()) {
            getViewCallback().displayError(getContext().getString(R.string.error_missing_repeated_days));
            return false;
        }
        return true;
    }


    @Override
    public void onRiderRequestDataUpdated(OrderRequest orderRequest) {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().notifyBookingRide(orderRequest);

    }

    @Override
    public void updateRequestInfo(RequestInfo requestInfo) {

        // The repeated days are shown first, from the request itself, because the repository's
        // repeat flag is read only later in updateViewTime.
        if(requestInfo.isRepeated()) {
            updateRepeatedDays(requestInfo.getRepeatedDay());
        }

        getRepository().setRequestInfoId(requestInfo.getId());
        updateStartLocation(requestInfo.getStartPlace());
        updateDestinationLocation(requestInfo.getDestinationPlace());
        mDate = requestInfo.getMovementDate();
        // Both places must be non-null here; they are used directly to center the next pickers.
        mStartLocation = new LatLng(requestInfo.getStartPlace().getLatitude(),
                requestInfo.getStartPlace().getLongitude());
        mDestinationLocation = new LatLng(requestInfo.getDestinationPlace().getLatitude(),
                requestInfo.getDestinationPlace().getLongitude());
        // mDate was just set from the request, so the view shows it as a time or as a full
        // date-time, depending on the repeat flag.
        updateViewTime(getRepository().getIsRepeated());
        getRepository().setMovementDate(requestInfo.getMovementDate());
        getViewCallback().setPrice(requestInfo.getDestinationPlace());
        onMovementTimeSelected(requestInfo.getMovementTime());
        onRidersNumberSelected(requestInfo.getRidersNumber());
        getViewCallback().updateLuggageToggle(requestInfo.getHasLuggage());
        // The movement time is stored as a decimal string of epoch milliseconds; when it is
        // present it becomes the request's when value.
        if (requestInfo.getMovementTime() != null)
            getRepository().setWhen(Long.parseLong(requestInfo.getMovementTime()));
        calculateDistanceAndPrice();
    }

    @Override
    public void updateLocationsMarker() {
        // The destination may not be chosen yet, so each place is checked.
        if (getRepository().getRequestInfo().getStartPlace() != null) {
            updateStartLocation(getRepository().getRequestInfo().getStartPlace());
            if (getRepository().getRequestInfo().getDestinationPlace() != null)
                updateDestinationLocation(getRepository().getRequestInfo().getDestinationPlace());
        }
    }

    @Override
    public void transferObjectToNormalFragment() {
        getViewCallback().sendObject(getRepository().getRequestInfo());
    }

    @Override
    public void showMovementTimeDialog(Activity activity) {
        // The activity is kept for the listeners, which later need its fragment manager.
        mActivity = activity;

        if (!getRepository().getIsRepeated())
            showDatePicker();
        else {
            // -1 never equals a real day of the month, so the time picker for a repeated ride is
            // not limited to later times.
            showTimePicker(-1, true);
        }
    }

    private void updateStartLocation(RequestPlace place) {
        String address = getPlaceAddress(place);
        getViewCallback().displayStartLocationText(address);
        getViewCallback().updateStartPinLocation(new LatLng(place.getLatitude(), place.getLongitude()));
        getRepository().setStartPlace(place);
    }

    private void updateRepeatedDays(String repeatedDays) {
        // The text is a comma list of day indexes from 0 to 6, each setting one slot of a 7-slot
        // array. For example, "1,5" marks the second and sixth slots.
        if(repeatedDays.isEmpty()){
            return;
        }
        boolean [] days = new boolean[7];
        String[] repeatedDaysArray = repeatedDays.split(",");
        for (String day:repeatedDaysArray) {
            days[Integer.parseInt(day)] = true;
        }
        getViewCallback().displayRepeatedDays(days);
    }

    private void updateDestinationLocation(RequestPlace place) {
        String address = getPlaceAddress(place);
        getViewCallback().displayDestinationLocationText(address);
        getViewCallback().updateEndPinLocation(new LatLng(place.getLatitude(), place.getLongitude()));
        getRepository().setDestinationPlace(place);
    }

    @Override
    public void displayDaysOfTheWeek(boolean isRepeated) {
        // The flag is stored before the view changes, so later picker callbacks read the new mode.
        getRepository().setIsRepeated(isRepeated);
        getViewCallback().showRepeatedMovementTime(isRepeated);
        // A time picked for a repeated ride has no date, so a one-time ride asks for both again.
        if (!isRepeated && mDate != null && mDate.length() == 8) {
            mDate = "";
            getRepository().setMovementDate(null);
            getViewCallback().onMovementTimeSelected("");
        }
        updateViewTime(isRepeated);
    }

    private int mYear, mMonth, mDay;
    private Calendar mCalendar;

    /**
     * The date is kept in the fields below so that showTimePicker and onTimeSet can use it. The
     * month arrives zero-based and is padded: month index 2 becomes "03", and day 7 becomes "07".
     * The trailing space separates the date from the time that onTimeSet appends.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    String monthStr = "" + (mMonth + 1);
                    String dayStr = "" + mDay;
                    if ((mMonth + 1) < 10) {
                        monthStr = "0" + monthStr;
                    }
                    if (mDay < 10) {
                        dayStr = "0" + dayStr;
                    }
                    mDate = "" + mYear + "-" + monthStr + "-" + dayStr + " ";
                    showTimePicker(dayOfMonth, false);
                }
            };

    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute, int second) {
            mCalendar = Calendar.getInstance();
            // The calendar gets its date from the last date pick. For repeated rides no date is
            // picked, so these fields keep their previous values, or 0 if none was ever picked,
            // until bookRide sets when from the first repeat date.
            mCalendar.set(mYear, mMonth, mDay, hour, minute, second);
            // The milliseconds field is not set, so it keeps the value the calendar had when it
            // was created.
            getRepository().setWhen(mCalendar.getTimeInMillis());
            String minuteStr = "" + minute;
            if (minute < 10)
                minuteStr = "0" + minuteStr;
            String secondStr = "" + second;
            if (second < 10)
                secondStr = "0" + secondStr;
            String hourStr = hour + "";
            if (hour < 10)
                hourStr = "0" + hourStr;
            // A one-time ride appends the time to the date part, for example "09:05:00". A
            // repeated ride replaces mDate with the time alone.
            if (!getRepository().getIsRepeated())
                mDate += (hourStr + ":" + minuteStr + ":" + secondStr);
            else
                mDate = (hourStr + ":" + minuteStr + ":" + secondStr);
            getRepository().setMovementDate(mDate);
            updateViewTime(getRepository().getIsRepeated());
            getViewCallback().onMovementTimeSelected(mDate);
        }
    };

    private void showTimePicker(int dayOfMonth, boolean isRepeated) {
        // The dialog starts at the current time in 12-hour mode.
        Calendar cal = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                mOnTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        // Past times are blocked only when the picked date is today. Repeated rides pass -1, so
        // they are never limited.
        if (dayOfMonth == cal.get(Calendar.DAY_OF_MONTH) && mMonth == cal.get(Calendar.MONTH)
                && mYear == cal.get(Calendar.YEAR))
            timePickerDialog.setMinTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 00);
        // A one-time ride's time picker cannot be dismissed, because the date part of mDate is
        // already written and waits for a time.
        timePickerDialog.setCancelable(isRepeated);
        timePickerDialog.show(mActivity.getFragmentManager(), "Datepickerdialog");
    }

    private void showDatePicker() {
        // Dates before today cannot be picked.
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                mOnDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        datePickerDialog.setMinDate(now);
        datePickerDialog.show(mActivity.getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onError(CoreError error) {
        // Errors can arrive after the view is gone, so the view is checked for null before use.
        if (getViewCallback() != null) {
            getViewCallback().displayError(error.getMessage());
        }
    }

    private LatLngBounds getLatLngBoundsOfEgypt() {
        LatLng source = new LatLng(22.119106, 24.924884);
        LatLng target = new LatLng(31.290641, 34.153399);
        return new LatLngBounds(source, target);
    }

    private void updateViewTime(boolean isRepeated) {
        // An empty mDate leaves the view as it is. In repeated mode, only the last 8 characters
        // (the time) are shown.
        if (mDate != null && !mDate.isEmpty()) {
            if (isRepeated) {
                getViewCallback().onMovementTimeSelected(mDate.substring(mDate.length() -8 , mDate.length()));
            } else {
                getViewCallback().onMovementTimeSelected(mDate);
            }
        }
    }

    private String getDelayDaysForFirstRequestDay(String repeatedDays) {
        Calendar c = Calendar.getInstance();
        // Calendar numbers Sunday as 1 through Saturday as 7, so % 7 maps Saturday to 0 and every
        // other day to its own number. For example, Tuesday becomes 3.
        int today_day = c.get(Calendar.DAY_OF_WEEK) % 7;
        List<Integer> repeatedDaysList = new ArrayList<>();
        String[] repeatedDaysArray = repeatedDays.split(",");
        for (String day:repeatedDaysArray) {
            repeatedDaysList.add(Integer.parseInt(day));
        }

        int difference = getDiffDays(repeatedDaysList, today_day);
        // Adding days through Calendar moves across month and year ends.
        c.add(Calendar.DAY_OF_MONTH, difference);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(c.getTime());

    }

    // Days until the next selected weekday; today counts only if the chosen time is still ahead.
    int getDiffDays( List<Integer> repeatedDaysList,  int today_day) {
        // The days are scanned in list order. With today 3 and days "1,5", 5 gives 2 days ahead.
        // With today 3 and only "1", the loop finds nothing, and the result is 1 + 7 - 3 = 5.
        for (int day:repeatedDaysList) {
            if(day == today_day){
                if (dayTimeIsAfterNow(mDate.substring(mDate.length() -8 , mDate.length()))){
                    return 0;
                }
                continue;
            }
            if(day > today_day){
                return day - today_day;
            }
        }
        // When no later day is found, the first listed day is taken in the next week.
        return repeatedDaysList.get(0) + 7 - today_day;
    }



    /**
     * Both sides are parsed with the same "HH:mm:ss" pattern, so only the time of day is compared.
     * For example, "18:00:00" is after a current time of 09:30:00.
     */
    boolean dayTimeIsAfterNow(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            String currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
            Date time = simpleDateFormat.parse(date);
            Date nowTime = simpleDateFormat.parse(currentTime);
            // An equal time is not after now, and a parse failure also returns false, so the ride
            // moves to a later day.
            return time.after(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

}
