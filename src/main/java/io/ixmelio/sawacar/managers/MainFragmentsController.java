/*
 * Routes drawer menu selections for the main activity to screens or actions, using one shared
 * controller instance. displayView receives a menu item id. Home replaces the container without a
 * back-stack entry. The four content screens first pop any previous screen, then replace the
 * container with one back-stack entry. The remaining ids call optional handler interfaces that the
 * activity registers through the setters. Each screen created here gets a listener that checks its
 * drawer item when its view starts, which needs the navigation view to have been set through
 * setNavigationView first.
 */
package io.ixmelio.sawacar.managers;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;
import io.ixmelio.sawacar.main.home.HomeFragment;
import io.ixmelio.sawacar.main.myjourneys.MyJourneysFragment;
import io.ixmelio.sawacar.main.paymentmethods.PaymentMethodsFragment;
import io.ixmelio.sawacar.main.wallet.WalletFragment;
import io.ixmelio.sawacar.personalprofile.PersonalProfileFragment;

/**
 * Manages switching between fragments.
 */

public class MainFragmentsController extends BaseFragmentsController {

    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static MainFragmentsController mMainFragmentsController;

    /**
     * Optional handlers for menu actions that open no screen; if a handler is left unset, its menu
     * item does nothing.
     */
    private AppWizardInterface appWizardInterface;
    private PrivacyPolicyInterface privacyPolicyInterface;
    private TermsInterface termsInterface;
    private LogoutInterface mLogoutInterface;
    private ReadMoreInterface readMoreInterface;
    private ContactUsInterface contactUsInterface;
    private RideWithUs rideWithUs;
    /**
     * Used by setNavigationViewSelection, so it must be set before any screen created here starts
     * its view.
     */
    private NavigationView mNavigationView;

    /**
     * These are menu item indices for setNavigationViewSelection, in the drawer menu's order.
     */
    private final int FRAGMENT_POSITION_HOME = 0;
    private final int FRAGMENT_POSITION_PAYMENT_METHODS = 3;
    private final int FRAGMENT_POSITION_PERSONAL_PROFILE = 1;
    private final int FRAGMENT_POSITION_WALLET = 2;
    private final int FRAGMENT_POSITION_MY_JOURNEYS = 4;

    /**
     * Fragment manager tags, used to tell whether a screen is already in the container.
     */
    private final String
            FRAGMENT_HOME = "home",
            FRAGMENT_WALLET = "wallet",
            FRAGMENT_RECEIVED_REQUESTS = "received_requests",
            FRAGMENT_PAYMENT_METHODS = "payment_method",
            FRAGMENT_MY_JOURNEYS = "my_journey",
            FRAGMENT_PERSONAL_PROFILE = "personal_profile",
            FRAGMENT_SETTINGS = "settings",
            FRAGMENT_HELP = "help";


    private MainFragmentsController() {
        //not instantiated
    }

    public void setLogoutInterface(LogoutInterface mLogoutInterface) {
        this.mLogoutInterface = mLogoutInterface;
    }

    public void setAppWizardInterface(AppWizardInterface appWizardInterface) {
        this.appWizardInterface = appWizardInterface;
    }

    public void setPrivacyPolicyInterface(PrivacyPolicyInterface privacyPolicyInterface) {
        this.privacyPolicyInterface = privacyPolicyInterface;
    }

    public void setTermsInterface(TermsInterface termsInterface) {
        this.termsInterface = termsInterface;
    }

    public void setReadMoreInterface(ReadMoreInterface readMoreInterface) {
        this.readMoreInterface = readMoreInterface;
    }

    public void setContactUsInterface(ContactUsInterface contactUsInterface) {
        this.contactUsInterface = contactUsInterface;
    }

    public void setRideWithUs(RideWithUs rideWithUs) {
        this.rideWithUs = rideWithUs;
    }

    /**
     * Creates the instance on first use and returns that same instance until reset.
     */
    public static MainFragmentsController getInstance() {
        if (mMainFragmentsController == null) {
            synchronized (MainFragmentsController.class) {
                if (mMainFragmentsController == null)
                    mMainFragmentsController = new MainFragmentsController();
            }
        }
        return mMainFragmentsController;
    }

    @Override
    public void displayView(AppCompatActivity appCompatActivity, int fragment, Object... objects) {

        String TAG = null;
        BaseFragment baseFragment = null;

        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

        if (fragment == R.id.nav_home) {
            // Home is built only once. Selecting it again while it exists pops one back-stack
            // entry immediately, which removes the content screen shown above it.
            if (fragmentManager.findFragmentByTag(FRAGMENT_HOME) == null) {
                HomeFragment homeFragment = HomeFragment.getNewInstance();
                attachOnMainFragmentListener(homeFragment, FRAGMENT_POSITION_HOME);
                // Replaced without a back-stack entry, so home is the base that content screens
                // return to.
                replaceFragment(fragmentManager, homeFragment, FRAGMENT_HOME, false);
            } else {
                popUpBackStack(fragmentManager, true);
            }
        } else {
            // Menu actions other than the screens (profile, wallet, payment methods, my journeys)
            // call an optional handler and then return, because no fragment is built; unset
            // handlers are skipped silently.
            switch (fragment) {
                case R.id.contact_us:
                    if (contactUsInterface != null) {
                        contactUsInterface.sendEmail();
                    }
                    break;
                case R.id.drive_wiz_us:
                    if (rideWithUs != null) {
                        rideWithUs.openApp();
                    }
                    break;
                case R.id.readMore:
                    if(readMoreInterface != null){
                        readMoreInterface.readMore();
                    }
                    break;
                case R.id.term_conditions:
                    if(termsInterface != null){
                        termsInterface.showTerms();
                    }
                    break;

                case R.id.nav_help:
                    if(appWizardInterface != null){
                        appWizardInterface.help();
                    }
                    break;
                case R.id.privacy_policy:
                    if(privacyPolicyInterface != null){
                        privacyPolicyInterface.showPrivacy();
                    }
                    break;
                case R.id.nav_logout:
                    if(mLogoutInterface != null){
                        mLogoutInterface.logout();
                    }
                    break;
                case R.id.nav_personal_profile:
                        // Each content screen gets a listener that checks its drawer item when its
                        // view starts; for personal profile this is menu index 1.
                        baseFragment = PersonalProfileFragment.getNewInstance();
                        TAG = FRAGMENT_PERSONAL_PROFILE;
                        attachOnMainFragmentListener(baseFragment,FRAGMENT_POSITION_PERSONAL_PROFILE);
                    break;
                case R.id.nav_wallet:
                    baseFragment = WalletFragment.getNewInstance();
                    TAG = FRAGMENT_WALLET;
                    attachOnMainFragmentListener(baseFragment, FRAGMENT_POSITION_WALLET);
                    break;
                case R.id.nav_payment_methods:
                    baseFragment = PaymentMethodsFragment.getNewInstance();
                    TAG = FRAGMENT_PAYMENT_METHODS;
                    attachOnMainFragmentListener(baseFragment, FRAGMENT_POSITION_PAYMENT_METHODS);
                    break;
                case R.id.nav_my_journeys:
                    baseFragment = MyJourneysFragment.getNewInstance();
                    TAG = FRAGMENT_MY_JOURNEYS;
                    attachOnMainFragmentListener(baseFragment, FRAGMENT_POSITION_MY_JOURNEYS);
                    break;
            }

            if (baseFragment == null)
                return;

            // Selecting the screen that is already shown does nothing, because its tag is found.
            if (fragmentManager.findFragmentByTag(TAG) != null)
                return;

            // Popping before replacing keeps at most one content screen on the stack. From home,
            // choosing wallet gives one entry. Choosing profile next pops wallet back to home and
            // adds profile, so Back from profile returns to home, not to wallet.
            popUpBackStack(fragmentManager, true);
            replaceFragment(fragmentManager, baseFragment, TAG, true);
        }

    }

    private void attachOnMainFragmentListener(Fragment fragment, final int position) {
        // Only MainFragment subclasses can report their view start, so other fragments get no
        // drawer selection.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setOnMainFragmentListener(new MainFragment.OnMainFragmentListener() {
                @Override
                public void onMainFragmentViewStart() {
                    setNavigationViewSelection(position);

                }
            });
        }
    }

    private void setNavigationViewSelection(int position){
        mNavigationView.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void reset() {
        // Drops the shared instance together with its registered handlers and navigation view, so
        // a new instance must be set up again.
        mMainFragmentsController = null;
    }

    public void setNavigationView(NavigationView navigationView) {
        mNavigationView = navigationView;
    }

    /**
     * Handler interfaces the activity implements for drawer actions that open no screen.
     */
    public interface PrivacyPolicyInterface {
        void showPrivacy();
    }

    public interface TermsInterface {
        void showTerms();
    }
    public interface AppWizardInterface {
        void help();
    }

    public interface LogoutInterface {
        void logout();
    }

    public interface ReadMoreInterface {
        void readMore();
    }

    public interface ContactUsInterface {
        void sendEmail();
    }

    public interface RideWithUs {
        void openApp();
    }
}
