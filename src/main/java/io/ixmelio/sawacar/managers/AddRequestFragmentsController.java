/*
 * Builds and shows the screens of the add-request flow inside the activity's fl_container, using
 * one shared controller instance. displayView takes one of the REQUEST_FRAGMENT_* codes plus
 * positional arguments and creates the matching fragment. It then places that fragment with the
 * inherited add, replace and pop helpers. The main screen replaces the container and is built only
 * once. The result and details screens are added on top, and each is skipped if a fragment with
 * its tag is already present.
 */
package io.ixmelio.sawacar.managers;

import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.addrequest.driversresults.DriversResultsFragment;
import io.ixmelio.sawacar.addrequest.requestdetails.RequestDetailsFragment;
import io.ixmelio.sawacar.addrequest.requestinfo.MainRequestInfoFragment;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.requests.OrderRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Manages switching between fragments.
 */

public class AddRequestFragmentsController extends BaseFragmentsController {

    public static final int REQUEST_FRAGMENT_INFO = 0;
    public static final int REQUEST_FRAGMENT_RESULT = 1;
    public static final int REQUEST_FRAGMENT_DETAILS = 2;
    public static final int REQUEST_FRAGMENT_MAIN = 3;

    /**
     * Created lazily by getInstance and cleared by reset, after which the next getInstance call
     * builds a new instance.
     */
    private static AddRequestFragmentsController mAddRequestFragmentsController;


    /**
     * Fragment manager tags, used to detect whether a screen is already shown.
     */
    public final String REQUEST_FRAGMENT_INFO_TAG = "info",
            REQUEST_FRAGMENT_RESULT_TAG = "result",
            REQUEST_FRAGMENT_DETAILS_TAG = "details",
            REQUEST_FRAGMENT_MAIN_TAG = "main";

    private AddRequestFragmentsController() {
        // not instantiated
    }

    public static AddRequestFragmentsController getInstance() {
        if (mAddRequestFragmentsController == null) {
            synchronized (AddRequestFragmentsController.class) {
                if (mAddRequestFragmentsController == null)
                    mAddRequestFragmentsController = new AddRequestFragmentsController();
            }
        }
        return mAddRequestFragmentsController;
    }

    @Override
    public void reset() {
        // Clearing the static reference makes the next getInstance start fresh.
        mAddRequestFragmentsController = null;
    }

    @Override
    public void displayView(AppCompatActivity appCompatActivity, int fragment, Object... objects) {

        String TAG = null;
        BaseFragment baseFragment = null;
        boolean addToBackStack = false;
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        OrderRequest orderRequest;
        RequestInfo requestInfo;
        Parcelable parcelable1, parcelable2;
        boolean fromFav;

        if (fragment == REQUEST_FRAGMENT_MAIN) {
            // The first call needs a RequestInfo in objects[0]. Later calls, made while the main
            // screen already exists, pop one back-stack entry immediately instead.
            if (fragmentManager.findFragmentByTag(REQUEST_FRAGMENT_MAIN_TAG) == null) {
                requestInfo = (RequestInfo) objects[0];
                replaceFragment(fragmentManager, MainRequestInfoFragment.getNewInstance(requestInfo),
                        REQUEST_FRAGMENT_MAIN_TAG, false);
            } else {
                popUpBackStack(fragmentManager, true);
            }
        } else {

            switch (fragment) {
                case REQUEST_FRAGMENT_RESULT:
                    TAG = REQUEST_FRAGMENT_RESULT_TAG;
                    addToBackStack = false;
                    // Expects objects[0] to be a String and objects[1] the OrderRequest.
                    orderRequest = (OrderRequest) objects[1];
                    baseFragment = DriversResultsFragment.getNewInstance((String) objects[0], orderRequest);
                    break;
                case REQUEST_FRAGMENT_DETAILS:
                    TAG = REQUEST_FRAGMENT_DETAILS_TAG;
                    addToBackStack = true;

                    // Expects objects[0] to be a String, objects[1] and objects[2] Parcelables,
                    // and objects[3] a Boolean; a null or empty array is rejected here.
                    if (objects == null || objects.length == 0)
                        throw new RuntimeException("Please provide RideRequest Parcelable Object");

                    parcelable1 = (Parcelable) objects[1];

                    parcelable2 = (Parcelable) objects[2];

                    fromFav = (Boolean) objects[3];
                    baseFragment = RequestDetailsFragment.getNewInstance((String) objects[0], parcelable1, parcelable2, fromFav);
                    break;
            }

            // Only the result and details codes build a fragment, so any other code ends here
            // without a transaction.
            if (baseFragment == null)
                return;

            if (fragmentManager.findFragmentByTag(TAG) != null)
                return;

            switch (fragment) {
                case REQUEST_FRAGMENT_INFO:
                case REQUEST_FRAGMENT_RESULT:
                    // The result screen is added without a back-stack entry, while details is
                    // added with one, so Back removes details but not results.
                    addFragment(fragmentManager, baseFragment, TAG, addToBackStack);
                    break;

                case REQUEST_FRAGMENT_DETAILS:
                    addFragment(fragmentManager, baseFragment, TAG, addToBackStack);
                    break;
            }

        }

    }


    @IntDef(flag = true, value = {
            REQUEST_FRAGMENT_INFO,
            REQUEST_FRAGMENT_RESULT,
            REQUEST_FRAGMENT_DETAILS,
            REQUEST_FRAGMENT_MAIN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestFragments {
    }

}
