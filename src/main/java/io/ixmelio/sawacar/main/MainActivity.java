/*
 * Runs the main screen: a toolbar and navigation drawer whose items MainFragmentsController turns
 * into screens, plus a drawer header with the stored user's photo, name and verification state. It
 * also handles the link, email, sign-out and open-app actions the controller calls back.
 * initializeViewsAndData sets the first header state from the cached user. onResume then re-reads
 * the verification status from the realtime database and passes it to updateTrustedStatus. A
 * launching intent with request extras either goes to MainPresenter for a nearby-request search,
 * which comes back through goToActivity, or is forwarded to MapsActivity. Between onStart and
 * onStop, a local broadcast receiver turns notification broadcasts into a dialog.
 */
package io.ixmelio.sawacar.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.digits.sdk.android.Digits;
import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sellenex.architecture.core.BaseActivity;
import com.squareup.picasso.Picasso;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.appwizard.AppWizardActivity;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.help.ReadMore;
import io.ixmelio.sawacar.managers.MainFragmentsController;
import io.ixmelio.sawacar.map.MapsActivity;
import io.ixmelio.sawacar.personalprofile.VerifiedActivity;
import io.ixmelio.sawacar.splash.SplashActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainFragmentsController.LogoutInterface,
        MainFragmentsController.AppWizardInterface, MainFragmentsController.TermsInterface
        , MainFragmentsController.PrivacyPolicyInterface, MainFragmentsController.ReadMoreInterface,
        MainFragmentsController.ContactUsInterface, View.OnClickListener,
        MainFragmentsController.RideWithUs, MainContract.ViewCallback<MainPresenter> {

    private Button getVerified;
    private ImageView verifiedIcon;
    private MainFragmentsController mMainFragmentsController;
    private MainPresenter mPresenter;
    /**
     * Receives the broadcasts registered in onStart. The "cancel", "reject" and "nearby" statuses
     * do nothing here. Any other non-empty status, or no status at all, shows
     * NewNotificationDialog when a title extra is present. For example, status "accepted" with
     * title "Ride" shows the dialog, while an empty status with a title returns at the isEmpty
     * check.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getExtras().getString("status");

            if (type != null) {

                switch (type) {
                    case "cancel":
                        break;
                    case "reject":
                        break;
                    case "nearby":
                        break;
                    default:
                        if (intent.hasExtra("title")) {
                            if (type.isEmpty())
                                return;
                            Log.v("Test", "Title :" + intent.getExtras().getString("title"));
                            // The dialog gets the title and the whole extras bundle, so it can
                            // read the other notification fields itself; it is shown under the tag
                            // "dialog".
                            NewNotificationDialog.newInstance(intent.getExtras().getString("title"), intent.getExtras())
                                    .show(getSupportFragmentManager(), "dialog");
                        }

                }
            } else {
                if (intent.hasExtra("title")) {
                    Log.v("Test", "Title :" + intent.getExtras().getString("title"));
                    NewNotificationDialog.newInstance(intent.getExtras().getString("title"), intent.getExtras())
                            .show(getSupportFragmentManager(), "dialog");
                }
            }

        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initializeViewsAndData() {


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // The toggle ties the drawer to the toolbar's navigation icon. syncState below matches the
        // icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The controller is a shared instance. It shows the home item first, and then this
        // activity registers for all seven callback interfaces it implements, so drawer actions
        // such as logout, help or contact come back to the methods below.
        mMainFragmentsController = MainFragmentsController.getInstance();
        mMainFragmentsController.setNavigationView(navigationView);
        mMainFragmentsController.displayView(this, R.id.nav_home);

        mMainFragmentsController.setLogoutInterface(this);
        mMainFragmentsController.setAppWizardInterface(this);
        mMainFragmentsController.setTermsInterface(this);
        mMainFragmentsController.setPrivacyPolicyInterface(this);
        mMainFragmentsController.setReadMoreInterface(this);
        mMainFragmentsController.setContactUsInterface(this);
        mMainFragmentsController.setRideWithUs(this);

        // initialize verification button
        getVerified = navigationView.getHeaderView(0).findViewById(R.id.verified);
        // Clicks go to onClick, which acts only on this button's id by opening VerifiedActivity.
        getVerified.setOnClickListener(this);
        verifiedIcon = navigationView.getHeaderView(0).findViewById(R.id.verifiedImage);
        // Must come before the bundle handling below, because the nearby branch reaches the
        // presenter through getPresenter().
        mPresenter = new MainPresenter(this, this);


        User user = ApplicationWrapper.getInstance().getUser(this);
        // update the verification indicator
        if (user.getTrustedStatus() != null) {
            // The cases are as follows. "trusted" hides the button and shows the badge. "pending"
            // shows a disabled button. Any other value shows an enabled button. A null status
            // shows the button and leaves its enabled state as it was.
            if (user.getTrustedStatus().equals("trusted")) {
                getVerified.setVisibility(View.GONE);
                verifiedIcon.setVisibility(View.VISIBLE);
            } else if (user.getTrustedStatus().equals("pending")) {
                // The listener is cleared while pending; updateTrustedStatus sets it again when a
                // later status enables the button.
                getVerified.setOnClickListener(null);
                getVerified.setVisibility(View.VISIBLE);
                verifiedIcon.setVisibility(View.GONE);
                getVerified.setEnabled(false);
            } else {
                getVerified.setVisibility(View.VISIBLE);
                verifiedIcon.setVisibility(View.GONE);
                getVerified.setEnabled(true);
            }
        } else {
            getVerified.setVisibility(View.VISIBLE);
            verifiedIcon.setVisibility(View.GONE);
        }

        View header = navigationView.getHeaderView(0);
        ImageView photo = header.findViewById(R.id.iv_user_photo);

        if (!StringUtil.isEmpty(user.getImageUrl())) {
            Picasso.with(this)
                    .load(user.getImageUrl()
                            .replace("http://", "https://"))
                    .into(photo);
        } else {
            Picasso.with(this)
                    .load(R.drawable.img_placeholder)
                    .into(photo);
        }

        TextView name = header.findViewById(R.id.tv_user_name);
        name.setText(user.getFirstName() + " " + user.getLastName());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String action = bundle.getString("status");
            // A "nearby" launch stores the request date in the repository first, then starts the
            // search by id. The presenter's callbacks later open AddRequestActivity or show a
            // toast.
            if (action != null && action.equals("nearby")) {
                String requestID = bundle.getString("requestId");
                String requestDate = bundle.getString("requestDate");
                getPresenter().setRequestDate(requestDate);
                getPresenter().startSearchForRequest(requestID);
            } else {
                // Any other launch that carries a requestId or sentRequestId is passed to
                // MapsActivity with the same extras. NEW_TASK with CLEAR_TOP starts it in a new
                // task and clears activities above an existing MapsActivity.
                if (bundle.getString("requestId") != null || bundle.getString("sentRequestId") != null) {
                    Log.v("BackStack", "MainActivity");
                    Intent intent = new Intent(this, MapsActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Notification broadcasts stop opening dialogs over this activity while the
                    // map is in front; onStart registers the receiver again.
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. Next, the controller may pop its own fragment
        // back stack, and returning true means it handled the press. Only then does the default
        // behaviour run.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mMainFragmentsController.popUpBackStack(getSupportFragmentManager(), false)) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop limits dialogs to the time the activity is
        // started, which keeps show() on the fragment manager to that period.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mNotificationReceiver, new IntentFilter("OPEN_DIALOG_NOTIFICATION"));

        super.onStart();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a uid there is no database path to read, so the indicator keeps its state from
        // initializeViewsAndData.
        if (ApplicationWrapper.getInstance().getUser(this).getUid() != null) {
            FirebaseHelper.getDatabase()
                    .getReference()
                    .child("tawsela")
                    .child("users")
                    .child("clients")
                    .child(ApplicationWrapper.getInstance().getUser(this).getUid())
                    .child("TrustedStatus")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null) {
                                // A missing node yields a null string, which takes the null branch
                                // in updateTrustedStatus.
                                String trustedStatus = dataSnapshot.getValue(String.class);
                                updateTrustedStatus(trustedStatus);
                            } else {
                                updateTrustedStatus(null);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }

    /**
     * Applies the same rules as the setup code in initializeViewsAndData. The difference is that
     * any status other than "trusted" or "pending" attaches the click listener again, because an
     * earlier "pending" may have removed it.
     */
    private void updateTrustedStatus(String trustedStatus) {
        // update the verification indicator
        if (trustedStatus != null) {
            if (trustedStatus.equals("trusted")) {
                getVerified.setVisibility(View.GONE);
                verifiedIcon.setVisibility(View.VISIBLE);
            } else if (trustedStatus.equals("pending")) {
                getVerified.setOnClickListener(null);
                getVerified.setVisibility(View.VISIBLE);
                verifiedIcon.setVisibility(View.GONE);
                getVerified.setEnabled(false);
            } else {
                getVerified.setOnClickListener(this);
                getVerified.setVisibility(View.VISIBLE);
                verifiedIcon.setVisibility(View.GONE);
                getVerified.setEnabled(true);
            }
        } else {
            getVerified.setVisibility(View.VISIBLE);
            verifiedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Settings is consumed with no action. Log-out runs the same signOut as the drawer's
            // logout callback.
            case R.id.action_settings:
                return true;

            case R.id.log_out:
                signOut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void signOut() {

        //Digits
        Digits.clearActiveSession();
        // Both topic names come from the stored phone, so they must be read before clearUser
        // below. For example, phone "+100" unsubscribes from the topics "+100" and "rdr+100".
        FirebaseMessaging.getInstance().unsubscribeFromTopic(
                ApplicationWrapper.getInstance().getUser(getApplicationContext())
                        .getPhone());

        FirebaseMessaging.getInstance().unsubscribeFromTopic(
                "rdr"
                        + ApplicationWrapper.getInstance().getUser(getApplicationContext())
                        .getPhone());
        ApplicationWrapper.getInstance().clearUser(this);
        //Firebase user
        FirebaseAuth.getInstance().signOut();
        //FB
        LoginManager.getInstance().logOut();

        //Go to Splash
        Intent intent = new Intent(this, SplashActivity.class);
        // Splash is started and this activity finishes, so back does not return to the signed-out
        // main screen.
        startActivity(intent);
        finish();

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        mMainFragmentsController.displayView(this, item.getItemId());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Returning true marks the tapped item as selected once the controller has switched the
        // view.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void logout() {
        signOut();
    }


    //    App wizard
    @Override
    public void help() {
        Intent intent = new Intent(this, AppWizardActivity.class);
        startActivity(intent);
    }

    @Override
    public void showTerms() {
        // showTerms, showPrivacy and readMore all open ReadMore; they differ only in the URL and
        // TITLE extras passed to it.
        Intent intent = new Intent(getApplicationContext(), ReadMore.class);
        intent.putExtra("URL", "https://docs.example/terms-and-condition/");
        intent.putExtra("TITLE", getString(R.string.terms_and_conditions));
        startActivity(intent);
    }

    @Override
    public void showPrivacy() {
        Intent intent = new Intent(getApplicationContext(), ReadMore.class);
        intent.putExtra("URL", "https://docs.example/privacy-policy");
        intent.putExtra("TITLE", getString(R.string.privacy_policy));
        startActivity(intent);
    }

    @Override
    public void readMore() {
        Intent intent = new Intent(getApplicationContext(), ReadMore.class);
        intent.putExtra("URL", "https://docs.example/cancelation-policy");
        intent.putExtra("TITLE", getString(R.string.cancellation_policy));
        startActivity(intent);
    }

    @Override
    public void sendEmail() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and the
        // address is already filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@company.example", null));
        startActivity(emailIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verified:
                Intent intent = new Intent(this, VerifiedActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void openApp() {
        // If the package is installed, it is launched directly; otherwise its store listing opens.
        boolean isAppInstalled = isAppInstalled("io.ixmelio.sawacarowner");
        if (isAppInstalled) {
            runApp();
        } else {
            launchMarket();
        }
    }

    private void launchMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The market scheme is handled by an installed app store, which opens the details page for
        // the package id.
        Uri uri = Uri.parse("market://details?id=io.ixmelio.sawacarowner");
        intent.setData(uri);
        startActivity(intent);
    }

    private void runApp() {
        // PackageManager returns null here when the package has no launcher activity.
        Intent launchIntent = getPackageManager()
                .getLaunchIntentForPackage("io.ixmelio.sawacarowner");
        startActivity(launchIntent);
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            // Only the lookup's success matters here; NameNotFoundException means the package is
            // not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    //    go to add request activity with this method
    private void goToAddRequestActivity(RideResponse response) {
        // Uses the same "request_info" key as MainPresenter, so AddRequestActivity reads both the
        // same way.
        Intent intent = new Intent(this, AddRequestActivity.class);
        intent.putExtra("request_info", response);
        startActivity(intent);
    }

    private String gettingCurrentDate() {
        // Formats as the request screens write ride dates, for example 2024-03-05, in the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.getTime();
        // Locale.ENGLISH keeps the digits and separators fixed whatever the device language is.
        return sdf.format(c.getTime());
    }

    @Override
    public MainPresenter setUpPresenter() {
        // Each call builds a new presenter, separate from the one created in
        // initializeViewsAndData; setPresenter replaces the field with whatever it is given.
        return new MainPresenter(this, this);
    }

    @Override
    public void setPresenter(MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public MainPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showLoadingIndication(boolean isLoading) {

    }

    @Override
    public void goToActivity(Intent intent, int requestCode) {
        // The request code is not passed on, so no result returns to this activity.
        startActivity(intent);
    }

    @Override
    public void showOverlay(boolean shouldAppear) {

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
