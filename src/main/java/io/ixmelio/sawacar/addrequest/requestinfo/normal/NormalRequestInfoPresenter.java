/*
 * Drives the one-time or repeated ride request form. It collects start and destination places
 * through place-picker results, prices the route when both are set, takes the ride time from date
 * and time dialogs, and books the ride. Shared state ties these paths together: mDate holds
 * "yyyy-MM-dd HH:mm:ss" for a one-time ride or just "HH:mm:ss" for a repeated one, and km keeps
 * the last priced distance. bookRide reads both to decide whether to book or to offer a transfer.
 * Every chosen value is also written into the repository, which isBookingValid checks before
 * booking.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
import io.ixmelio.sawacar.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NormalRequestInfoPresenter extends Presenter<NormalRequestInfoFragment, NormalRequestInfoRepository>
        implements NormalRequestInfoContract.Presenter<NormalRequestInfoFragment, NormalRequestInfoRepository>, NormalRequestInfoContract.PresenterCallback {


    /**
     * The request codes passed to openPlacePicker; onActivityResult matches on them to tell a
     * start result from a destination result and ignores any other code.
     */
    private final int REQUEST_CODE_GET_START_LOCATION = 1;
    private final int REQUEST_CODE_GET_DESTINATION_LOCATION = 2;
    /**
     * The last picked points. The next picker opens bounded to them, and updateOrderRequest sets
     * them from a saved request.
     */
    private LatLng mStartLocation;
    private LatLng mDestinationLocation;
    private Activity mActivity;
    /**
     * The date from the date dialog, with a 0-based month as Calendar uses it; the time listener
     * combines it with the picked hour, minute and second.
     */
    private int mYear, mMonth, mDay;
    private String mDate = "";
    private Calendar mCalendar;
    /**
     * Whole kilometers of the last priced route, rounded up. It stays 0 until a route is priced,
     * so bookRide goes on to validation before any distance is known.
     */
    private int km;

    public NormalRequestInfoPresenter(Context context) {
        super(context);

    }

    @Override
    public void showMovementTimeDialog(Activity activity) {
        mActivity = activity;
        if (!getRepository().isRepeated())
            showDatePicker();
        else showTimePicker(-1, true);
    }

    /**
     * Pads month and day to two digits and builds the date part of mDate, ending in a space so the
     * time can be appended. For example, monthOfYear 3 and dayOfMonth 5 give "-04-05 ". It then
     * opens the time picker for that day.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String month = "" + ((monthOfYear + 1));
            if ((monthOfYear + 1) < 10) {
                month = "0" + month;
            }
            String day = "" + dayOfMonth;
            if (dayOfMonth < 10) {
                day = "0" + day;
            }

            mDate = year + "-" + month + "-" + day + " ";
            showTimePicker(dayOfMonth, false);
        }

    };

    /**
     * Stores the picked moment in milliseconds, built from the saved date fields, as the
     * repository's when. It then writes the zero-padded time into mDate and passes the text to the
     * view.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hour, int minute, int seconds) {
            mCalendar = Calendar.getInstance();
            mCalendar.set(mYear, mMonth, mDay, hour, minute, seconds);
            getRepository().setWhen(mCalendar.getTimeInMillis());
            String min = "" + minute;
            if (minute < 10) {
                min = "0" + min;
            }
            String sec = "" + seconds;
            if (seconds < 10) {
                sec = "0" + sec;
            }
            String hr = "" + hour;
            if (hour < 10) {
                hr = "0" + hr;
            }
            // A one-time ride appends the time to the date part, giving 19 characters. A repeated
            // ride replaces mDate with the 8-character time alone, which other methods detect by
            // length.
            if (!getRepository().isRepeated())
                mDate += hr + ":" + min + ":" + sec;
            else mDate = hr + ":" + min + ":" + sec;

            getRepository().setMovementDate(mDate);

            getViewCallback().onMovementTimeSelected(mDate);

        }

    };

    /**
     * Opens a 12-hour time dialog starting at the current time.
     */
    private void showTimePicker(int day, boolean isRepeated) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(mOnTimeSetListener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        // The earliest allowed time is limited to now only when the picked date is today. The
        // repeated flow passes -1, which never matches.
        if (day == now.get(Calendar.DAY_OF_MONTH) && mMonth == now.get(Calendar.MONTH)
                && mYear == now.get(Calendar.YEAR))
            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);

        // The dialog can be dismissed only in the repeated flow. After a date is picked for a
        // one-time ride, it must end with a time.
        tpd.setCancelable(isRepeated);
        tpd.show(mActivity.getFragmentManager(), "Datepickerdialog");
    }

    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(mOnDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Earlier dates than today cannot be picked.
        dpd.setMinDate(now);
        dpd.show(mActivity.getFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected NormalRequestInfoRepository setUpRepository() {
        return new NormalRequestInfoRepository(getContext());
    }

    @Override
    public void getStartLocation() {
        // Turns the loading indicator on. It is turned off in onActivityResult when the picker
        // result comes back.
        getViewCallback().showLoadingIndicator(true);
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        if (null != mStartLocation) {
            // A bounds box whose corners are both the previous point, so the picker opens at the
            // earlier choice.
            builder.setLatLngBounds(new LatLngBounds(mStartLocation, mStartLocation));
        }
        getViewCallback().openPlacePicker(builder, REQUEST_CODE_GET_START_LOCATION);
    }

    @Override
    public void getDestinationLocation() {
        getViewCallback().showLoadingIndicator(true);
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        if (null != mDestinationLocation) {
            builder.setLatLngBounds(new LatLngBounds(mDestinationLocation, mDestinationLocation));
        }
        getViewCallback().openPlacePicker(builder, REQUEST_CODE_GET_DESTINATION_LOCATION);

    }

    /**
     * The indicator is switched off for a picker result whether it succeeded or not. Only
     * RESULT_OK updates the label, the pin and the repository, then re-prices the route.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_GET_START_LOCATION:
                getViewCallback().showLoadingIndicator(false);
                if (resultCode == Activity.RESULT_OK) {

                    Place place = PlacePicker.getPlace(getContext(), data);
                    mStartLocation = place.getLatLng();
                    Log.d("TAG", String.valueOf(place.getAddress()));
                    RequestPlace startPlace = new RequestPlace(place);
                    String address = getPlaceAddress(startPlace);
                    getViewCallback().displayStartLocationText(address);
                    getViewCallback().updateStartPinLocation(place.getLatLng());

                    getRepository().setStartPlace(startPlace);
                    calculateDistanceAndPrice();
                }
                break;
            case REQUEST_CODE_GET_DESTINATION_LOCATION:
                getViewCallback().showLoadingIndicator(false);
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlacePicker.getPlace(getContext(), data);
                    mDestinationLocation = place.getLatLng();
                    RequestPlace destinationPlace = new RequestPlace(place);
                    Log.d("TAG", String.valueOf(place.getAddress()));
                    String address = getPlaceAddress(destinationPlace);
                    getViewCallback().displayDestinationLocationText(address);
                    getViewCallback().updateEndPinLocation(place.getLatLng());

                    getRepository().setDestinationPlace(destinationPlace);
                    calculateDistanceAndPrice();
                }
                break;
        }

    }

    /**
     * Prefers the address and falls back to the place name. It returns null when both are missing,
     * and the view is given that null.
     */
    private String getPlaceAddress(RequestPlace place) {
        CharSequence address = place.getAddress();
        if (null == address) {
            address = place.getName();
        }
        if (null != address) {
            return address.toString();
        }
        return null;
    }

    @Override
    public void displayDaysOfTheWeek(boolean isRepeated) {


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

    /**
     * In repeated mode only the last 8 characters, the "HH:mm:ss" part, are shown. For example,
     * "2030-01-02 07:05:00" displays as "07:05:00". An empty or null mDate shows nothing.
     */
    private void updateViewTime(boolean isRepeated) {

        if (mDate != null && !mDate.isEmpty()) {
            if (isRepeated)
                getViewCallback().onMovementTimeSelected(mDate.substring(mDate.length()-8,mDate.length()));
            else getViewCallback().onMovementTimeSelected(mDate);
        }
    }

    @Override
    public void onMovementTimeSelected(String time) {

        getRepository().setMovementTime(time);

    }

    @Override
    public void onRidersNumberSelected(String ridersNo) {
        getRepository().setRidersNumber(ridersNo);
    }

    /**
     * The repeated days and flag are read from the view first, so validation and the first-date
     * calculation use what is on screen. Distances of 100 km or more skip booking and offer the
     * transfer dialog instead.
     */
    @Override
    public void bookRide() {
        getRepository().setRepeatedDays(getViewCallback().getRepeatedDays());
        getRepository().setIsRepeated(getViewCallback().getIsRepeated());

        if (km < 100) {
            if (!isBookingValid())
                return;
            if (getRepository().isRepeated()) {
                String firstRequestDay = getDelayDaysForFirstRequestDay(getRepository().getRepeatedDays());
                // The first matching weekday date is joined with the time of day from mDate. For
                // example, "2030-01-09" plus "07:05:00" gives the movement date.
                String movementDate = firstRequestDay + " " + mDate.substring(mDate.length() - 8, mDate.length());
                getRepository().setMovementDate(movementDate);
                // The time picker had no date for a repeated ride, so when is taken from this one.
                getRepository().setWhen(Utility.getTimeStamp(movementDate));
            }
            getViewCallback().showLoadingIndicator(true);
            if (Utility.isNetworkAvailable(getContext())) {

                // Both the request data and the repeated request are sent.
                // onRiderRequestDataUpdated then clears the loading indicator and notifies the
                // view.
                getRepository().updateRiderRequestData();
                getRepository().updateRepeatedRequest();
            } else {
                getViewCallback().showLoadingIndicator(false);
                getViewCallback().displayError(getContext().getString(R.string.no_internet));
            }
        } else {
            getViewCallback().showTransferToSafarniDialog();
        }

    }

    /**
     * Checks run in order and stop at the first failure, so only one error is shown: start place,
     * destination, movement date, then repeated days when the ride repeats.
     */
    private boolean isBookingValid() {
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
        if (getRepository().isRepeated() && getRepository().getRepeatedDays().isEmpty()) {
            getViewCallback().displayError(getContext().getString(R.string.error_missing_repeated_days));
            return false;
        }
        return true;
    }

    @Override
    public void updateOrderRequest(RequestInfo orderRequest) {

        if (orderRequest.isRepeated())
            updateRepeatedDays(orderRequest.getRepeatedDay());
        updateRequestInfoId(orderRequest.getId());
        updateStartLocation(orderRequest.getStartPlace());
        updateDestinationLocation(orderRequest.getDestinationPlace());
        mDate=orderRequest.getMovementDate();
        updateViewTime(orderRequest.isRepeated());
        onMovementTimeSelected(orderRequest.getMovementTime());
        getViewCallback().updateStartPinLocation(new LatLng(orderRequest.getStartPlace().getLatitude(), orderRequest.getStartPlace().getLongitude()));
        getViewCallback().updateEndPinLocation(new LatLng(orderRequest.getDestinationPlace().getLatitude(), orderRequest.getDestinationPlace().getLongitude()));
        mStartLocation = new LatLng(orderRequest.getStartPlace().getLatitude(), orderRequest.getStartPlace().getLongitude());
        mDestinationLocation = new LatLng(orderRequest.getDestinationPlace().getLatitude(), orderRequest.getDestinationPlace().getLongitude());
        getRepository().setMovementDate(orderRequest.getMovementDate());
        onRidersNumberSelected(orderRequest.getRidersNumber());
        calculateDistanceAndPrice();
        // The stored movement time is parsed as milliseconds for when. A non-numeric value throws
        // NumberFormatException.
        if (orderRequest.getMovementTime() != null)
            getRepository().setWhen(Long.parseLong(orderRequest.getMovementTime()));
    }

    private void updateRequestInfoId(String id) {
        getRepository().setRequestInfoId(id);
    }

    private void updateStartLocation(RequestPlace startPlace) {
        String address = getPlaceAddress(startPlace);
        getViewCallback().displayStartLocationText(address);
        getViewCallback().updateStartPinLocation(new LatLng(startPlace.getLatitude(), startPlace.getLongitude()));
        getRepository().setStartPlace(startPlace);
    }

    /**
     * Turns a comma list such as "1,4" into a 7-slot array with slots 1 and 4 set. The indexes
     * follow the weekday numbering used by getDelayDaysForFirstRequestDay. An index outside 0 to 6
     * throws, and an empty string leaves the view unchanged.
     */
    private void updateRepeatedDays(String repeatedDays) {
        boolean[] result = new boolean[7];
        if (repeatedDays.isEmpty())
            return;
        String[] days = repeatedDays.split(",");
        for (String day : days)
            result[Integer.parseInt(day)] = true;
        getViewCallback().displayRepeatedDays(result);

    }

    @Override
    public void updateLocationsMarker() {
        if (getRepository().getRequestInfo().getStartPlace() != null) {
            getViewCallback().updateStartPinLocation(new LatLng(getRepository().getRequestInfo().getStartPlace().getLatitude(), getRepository().getRequestInfo().getStartPlace().getLongitude()));
            // The destination may not be chosen yet.
            if (getRepository().getRequestInfo().getDestinationPlace() != null)
                getViewCallback().updateEndPinLocation(new LatLng(getRepository().getRequestInfo().getDestinationPlace().getLatitude(), getRepository().getRequestInfo().getDestinationPlace().getLongitude()));
        }
    }

    @Override
    public void getLookUps() {
        getRepository().getLookUps();
    }

    @Override
    public void transferObjectToSafarniFragment() {
        getViewCallback().sendSafarniObject(getRepository().getRequestInfo());
    }

    private void updateDestinationLocation(RequestPlace destinationPlace) {
        String address = getPlaceAddress(destinationPlace);
        getViewCallback().displayDestinationLocationText(address);
        getViewCallback().updateEndPinLocation(new LatLng(destinationPlace.getLatitude(), destinationPlace.getLongitude()));
        getRepository().setDestinationPlace(destinationPlace);

    }

    @Override
    public void onRiderRequestDataUpdated() {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().notifyBookingRide(getRepository().getOrderRequest());
    }

    /**
     * Adds up the leg distances of the first route only. With no routes, the distance is 0 and the
     * trip is priced at the minimum amount.
     */
    @Override
    public void onMovementTimeRetrieved(MovementTimeResponse response) {
        int distanceInMeter = 0;
        if (response.getRoutes().size() > 0) {
            List<Leg> legs = response.getRoutes().get(0).getLegs();
            for (Leg leg : legs) {
                distanceInMeter += leg.getDistance().getValue();
            }
        }
        calculateTripCost(distanceInMeter);
    }

    /**
     * Rounds the distance up to whole kilometers, stores it in km and prices it by ranges. The
     * total is raised to the repository's minimum amount and then truncated to an int.
     */
    private void calculateTripCost(int distanceInMeter) {
        double distanceInKm = distanceInMeter / 1000.0;
        double roadPrice = 0;
        distanceInKm = Math.ceil(distanceInKm);
        km = (int) distanceInKm;
        if (distanceInKm < 100) {

            // Each price range covers up to its max kilometers; the remaining distance moves on to the next range
            List<PriceRange> priceRanges = getRepository().getNormalKmCost();
            // Each range's max is used as a width, not a cumulative limit. Example: 13 km with
            // ranges (max 10, price 2) and (max 20, price 1.5). The first range leaves 3 km and
            // adds 20. The second goes to -17, so (-17 + 20) * 1.5 = 4.5 is added, for 24.5. Null
            // ranges are skipped, and distance beyond the last range is not charged.
            for (int i = 0; distanceInKm > 0 && i < priceRanges.size(); i++) {
                if (priceRanges.get(i) != null) {
                    distanceInKm -= priceRanges.get(i).getMax();
                    if (distanceInKm > 0) {
                        roadPrice += priceRanges.get(i).getMax() * priceRanges.get(i).getPrice();
                    } else {
                        roadPrice += (distanceInKm + priceRanges.get(i).getMax()) * priceRanges.get(i).getPrice();
                    }
                }

            }
            if (roadPrice < getRepository().getCurrentMinimumAmount())
                roadPrice = getRepository().getCurrentMinimumAmount();
            getViewCallback().setExpectedCost((int) roadPrice);
        } else {
            getViewCallback().showTransferToSafarniDialog();
        }
    }

    /**
     * Only runs once both places are set. It sends each place as a "latitude,longitude" string,
     * and the priced result comes from onMovementTimeRetrieved when a route response is delivered.
     */
    private void calculateDistanceAndPrice() {
        if (getRepository().getRequestInfo().getStartPlace() != null && getRepository().getRequestInfo().getDestinationPlace() != null) {
            String origin = getRepository().getRequestInfo().getStartPlace().getLatitude() + "" + "," + getRepository().getRequestInfo().getStartPlace().getLongitude() + "";
            String destination = getRepository().getRequestInfo().getDestinationPlace().getLatitude() + "" + "," + getRepository().getRequestInfo().getDestinationPlace().getLongitude() + "";
            getRepository().getMovementTime(origin, destination);
        }
    }

    /**
     * The view may already be gone when an error arrives, so it is checked first.
     */
    @Override
    public void onError(CoreError error) {
        if (getViewCallback() != null)
            getViewCallback().displayError(error.getMessage());
    }

    @Override
    public void onViewDestroyed() {
        // The lookups load again with the recreated view.
        getRepository().stopLoadingLookUps();
    }

    /**
     * Returns the date of the first ride as "yyyy-MM-dd", counting forward from today by
     * getDiffDays. DAY_OF_WEEK % 7 numbers the week from Saturday as 0 and Sunday as 1 up to
     * Friday as 6, matching the 7-slot repeated-days array.
     */
    private String getDelayDaysForFirstRequestDay(String repeatedDays) {
        Calendar c = Calendar.getInstance();
        int today = (c.get(Calendar.DAY_OF_WEEK) % 7);
        List<Integer> repeatedDaysNum = new ArrayList<>();
        String[] days = repeatedDays.split(",");
        for (String day : days)
            repeatedDaysNum.add(Integer.parseInt(day));
        c.add(Calendar.DAY_OF_MONTH, getDiffDays(repeatedDaysNum, today));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(c.getTime());
    }

    /**
     * Walks the days in the given order. Today counts only if the chosen time is still ahead. The
     * first later day returns its distance. Example: with today 2, the list "1,4" gives 2, and the
     * list "1" falls through to 1 - 2 + 7 = 6. If the only day is today and its time has passed,
     * the result is 7.
     */
    int getDiffDays(List<Integer> daysInWeek, int today) {
        for (Integer day : daysInWeek) {
            if (day == today) {
                if (dayTimeIsAfterNow(mDate.substring(mDate.length() - 8, mDate.length())))
                    return 0;

            } else {
                if (day > today)
                    return day - today;
            }
        }
        return daysInWeek.get(0) - today + 7;
    }

    /**
     * Both strings are parsed with the same time-only format, so they share a base day and only
     * the time of day is compared. For example, "18:30:00" is after "09:15:00". A parse failure
     * returns false, so today is then not chosen.
     */
    boolean dayTimeIsAfterNow(String time) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            String currentTime = dateFormat.format(Calendar.getInstance().getTime());
            return dateFormat.parse(time).after(dateFormat.parse(currentTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }
}
