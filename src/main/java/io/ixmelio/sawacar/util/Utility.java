package io.ixmelio.sawacar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network check, enabling a form, and the ride date conversions. Ride dates are "yyyy-MM-dd HH:mm:ss" in the
 * device's time zone, as the request screens write them (RideInfo.date).
 */
public class Utility {
    private static final String RIDE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Utility() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; the device then counts as offline, the same as when no
        // network is active.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Enables or disables a view and every view inside it. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Recurses so that controls nested in layouts inside the form change too, not only its
        // direct children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The epoch milliseconds of a ride date, e.g. "2019-01-05 10:30:00"; 0 when it does not parse.
     */
    public static long getTimeStamp(String date) {
        Date parsed = parseRideDate(date);
        return parsed != null ? parsed.getTime() : 0;
    }

    /**
     * The time of day of a ride date, e.g. "2019-01-05 22:30:00" gives "10:30 PM"; a date that does
     * not parse is returned as it is.
     */
    public static String getTimeString(String date) {
        Date parsed = parseRideDate(date);
        // Locale.ENGLISH keeps the AM/PM marker in English whatever the device language is.
        return parsed != null ? new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(parsed) : date;
    }

    /**
     * The meeting (arrival) time of a ride offer for the ride details card: a ride date, e.g.
     * "2019-01-05 22:30:00", becomes "05/01/2019 10:30 PM"; a value that does not parse is returned
     * as it is.
     */
    public static String changeDateFormatRequestDetails(String date) {
        Date parsed = parseRideDate(date);
        return parsed != null ? new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(parsed) : date;
    }

    private static Date parseRideDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new formatter on every call because SimpleDateFormat is not thread-safe. It parses
            // in the device's default time zone. parse(String) need not use the whole string, so
            // any text after the seconds is ignored.
            return new SimpleDateFormat(RIDE_DATE_FORMAT, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
