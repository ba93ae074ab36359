/*
 * Hosts a two-tab ViewPager holding a normal and a governorate request form and wires them to the
 * rest of the app. initializeViewsAndData builds one GoogleApiClient, then creates both tab
 * fragments with it, registers this fragment as their listener, and shows a two-step showcase over
 * the tabs. When the normal tab reports ready, the presenter loads the riders numbers, which are
 * pushed into both tabs. The optional request_info argument pre-fills whichever tab matches its
 * order type, and book-ride presses in either tab go to the host through
 * OnAddRequestFragmentListener.
 */
package io.ixmelio.sawacar.addrequest.requestinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.material.tabs.TabLayout;
import com.sellenex.architecture.core.BaseFragment;
import com.sellenex.architecture.utils.LogUtil;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.requestinfo.governorate.GovernorateRequestInfoFragment;
import io.ixmelio.sawacar.addrequest.requestinfo.normal.NormalRequestInfoFragment;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.main.home.RequestsFragmentPagerAdapter;

import java.util.ArrayList;

public class MainRequestInfoFragment extends BaseFragment<MainRequestInfoPresenter> implements
        MainRequestInfoContract.ViewCallback<MainRequestInfoPresenter>,
        NormalRequestInfoFragment.OnNormalRequestInfoFragmentListener,
        GovernorateRequestInfoFragment.OnGovernorateRequestInfoFragmentListener, GoogleApiClient.OnConnectionFailedListener,
        GovernorateRequestInfoFragment.changeToTawssela,
        NormalRequestInfoFragment.changeToSafarni,
        NormalRequestInfoFragment.sendNormalRequestObject, View.OnClickListener {

    private ProgressBar mPbLoading;

    /**
     * Taken from the host context in onAttach; both book-ride callbacks forward to it.
     */
    private OnAddRequestFragmentListener mContextOnAddRequestFragmentListener;

    private GoogleApiClient mGoogleApiClient;

    private NormalRequestInfoFragment mNormalRequestInfoFragment;
    private GovernorateRequestInfoFragment mGovernorateRequestInfoFragment;

    private RequestsFragmentPagerAdapter mRequestsFragmentPagerAdapter;
    private ViewPager viewPager;
    private TabLayout mTabLayout;

    private ShowcaseView showcaseView;
    /**
     * Tab icons by page index, 0 for the normal tab and 1 for the governorate tab, applied in
     * setUpViewPager.
     */
    final int[] ICONS = new int[]{
            R.drawable.user_group,
            R.drawable.suv
    };

    public MainRequestInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Implemented by the host to receive the request built in either tab when its book-ride button
     * is pressed.
     */
    public interface OnAddRequestFragmentListener {
        void onNormalBookRidePressed(Parcelable request);
        void onGovernorateBookRidePressed(Parcelable request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContextOnAddRequestFragmentListener = castInterface(context, OnAddRequestFragmentListener.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.main_request_info_fragment;
    }

    /**
     * Pass a RequestInfo to open the screen pre-filled; which tab it fills depends on its order
     * type, checked in the two IsReady callbacks.
     */
    public static MainRequestInfoFragment getNewInstance(RequestInfo requestInfo) {
        MainRequestInfoFragment fragment = new MainRequestInfoFragment();

        Bundle args = new Bundle();
        args.putParcelable("request_info", requestInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public MainRequestInfoPresenter setUpPresenter() {
        return new MainRequestInfoPresenter(getContext());
    }

    @Override
    protected void initializeViewsAndData(View view) {
        // The client is built before setUpViewPager because both tab fragments take it in
        // getNewInstance. enableAutoManage ties its connection to the activity and reports
        // failures to onConnectionFailed. If the builder throws IllegalStateException, the error
        // is only logged and the tabs receive a null client.
        if (mGoogleApiClient == null) {
            try {
                mGoogleApiClient = new GoogleApiClient
                        .Builder(getContext())
                        .addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API)
                        .enableAutoManage(getActivity(), this)
                        .build();
            } catch (IllegalStateException e) {
                LogUtil.e("GoogleApiClient", e.getMessage());
            }
        }

        mPbLoading = view.findViewById(R.id.pb_loading);

        setUpViewPager(view);
        // The first showcase step points at child 1 of the first tab view inside the TabLayout's
        // first child, and moveShowCase later steps to the second tab. The click listener set here
        // receives the showcase button presses.
        showcaseView = new ShowcaseView.Builder(getActivity())
                .withMaterialShowcase()
                .setTarget(new ViewTarget(((LinearLayout) (((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(0))).getChildAt(1)))
                .setOnClickListener(this)
                .setContentText(R.string.hlp9)
                .singleShot(3)
                .setStyle(R.style.CustomShowcaseTheme)
                .build();
        showcaseView.setButtonText(getString(R.string.next));

    }

    private void setUpViewPager(View view) {
        viewPager = view.findViewById(R.id.viewpager_home);
        mTabLayout = view.findViewById(R.id.tablayout_requests);

        // Titles and fragments are added in matching order, so index 0 is the normal tab and index
        // 1 the governorate tab; the page switches and icon calls below depend on that order.
        ArrayList<String> fragmentsTitles = new ArrayList<>();
        ArrayList<Fragment> fragmentsList = new ArrayList<>();

        // get the first fragment
        fragmentsTitles.add(getString(R.string.normal));
        mNormalRequestInfoFragment = NormalRequestInfoFragment.getNewInstance(mGoogleApiClient, this);
        mNormalRequestInfoFragment.setChangeToSafarni(this);
        mNormalRequestInfoFragment.setSendRequestObject(this);

        fragmentsTitles.add(getString(R.string.governorates));
        // The governorate tab also receives the normal tab fragment, so it has to be created after
        // it.
        mGovernorateRequestInfoFragment = GovernorateRequestInfoFragment.getNewInstance(mGoogleApiClient,this,mNormalRequestInfoFragment);
        mGovernorateRequestInfoFragment.setChangeToTawssela(this);

        fragmentsList.add(mNormalRequestInfoFragment);
        fragmentsList.add(mGovernorateRequestInfoFragment);

        mRequestsFragmentPagerAdapter =
                new RequestsFragmentPagerAdapter(getChildFragmentManager(), fragmentsTitles, fragmentsList);
        viewPager.setAdapter(mRequestsFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(viewPager);
        // The tabs exist only after setupWithViewPager has built one per adapter page, so the
        // icons are set afterwards.
        mTabLayout.getTabAt(0).setIcon(ICONS[0]);
        mTabLayout.getTabAt(1).setIcon(ICONS[1]);

    }

    @Override
    public void onNormalBookRidePressed(Parcelable request) {
        mContextOnAddRequestFragmentListener.onNormalBookRidePressed(request);
    }

    @Override
    public void onGovernorateBookRidePressed(Parcelable request) {
        mContextOnAddRequestFragmentListener.onGovernorateBookRidePressed(request);
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayToastMessage(String message) {
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayError(String message) {
        // Errors can arrive after the fragment is detached, when getContext returns null, so the
        // toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNormalRequestInfoIsReady() {
        // Only the normal tab's readiness triggers loading riders numbers; the governorate tab's
        // callback does not load them.
        getPresenter().startLoadingData();
        if(getArguments()!=null){
            RequestInfo requestInfo=getArguments().getParcelable("request_info");
            // Only a RequestInfo whose order type is "normal" fills this tab; any other or missing
            // type leaves it empty.
            if(requestInfo!=null && requestInfo.getOrderType()!=null && requestInfo.getOrderType().equals("normal")){
                if(mNormalRequestInfoFragment!=null){
                    mNormalRequestInfoFragment.setRequestInfoData(requestInfo);
                }
            }
        }
    }

    @Override
    public void onGovernorateRequestInfoIsReady() {
        if(getArguments()!=null){
            RequestInfo requestInfo=getArguments().getParcelable("request_info");
            if(requestInfo!=null && requestInfo.getOrderType()!=null && requestInfo.getOrderType().equals("governorate")){
                if(mGovernorateRequestInfoFragment!=null){
                    mGovernorateRequestInfoFragment.setRequestInfoData(requestInfo);
                    // A governorate request also switches the pager to page 1 so the filled tab is
                    // shown.
                    viewPager.setCurrentItem(1);
                }

            }
        }
    }

    @Override
    public void updateRidersNumber(ArrayList<String> ridersNumbers) {
        // The same list goes to both tabs, which setUpViewPager created before the normal tab
        // could trigger the load.
        mNormalRequestInfoFragment.updateRidersNumber(ridersNumbers);
        mGovernorateRequestInfoFragment.updateRidersNumber(ridersNumbers);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        getPresenter().onGoogleClientConnectionFailed(connectionResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // the client stays null when building it failed
        if (mGoogleApiClient != null) {
            // Stops the activity from managing the client once this fragment is gone, then closes
            // its connection.
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Called by the tab fragments through the interfaces registered in setUpViewPager; page 0 is
     * the normal tab and page 1 the governorate tab.
     */
    @Override
    public void openNormalFragment() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void openSafarniFragment() {
        viewPager.setCurrentItem(1);
    }

    @Override
    public void sendObject(RequestInfo requestInfo) {
        // Carries a RequestInfo from the normal tab into the governorate tab; nothing happens
        // before the governorate tab exists.
        if(mGovernorateRequestInfoFragment!=null){
            mGovernorateRequestInfoFragment.setRequestInfoData(requestInfo);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.showcase_button) {
            moveShowCase();
        }
    }

    /**
     * Counts showcase button presses; moveShowCase reads it before incrementing.
     */
    private int counter = 0;

    private void moveShowCase() {
        // The first press (counter 0) moves the highlight to the second tab, shows the hlp10 text
        // and pages to 1. The second press (counter 1) hides the showcase, and later presses only
        // increment the counter.
        switch (counter) {
            case 0:
                showcaseView.setShowcase(new ViewTarget(((LinearLayout) (((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(1))).getChildAt(1)), true);
                showcaseView.setContentText(getString(R.string.hlp10));
                viewPager.setCurrentItem(1);
                break;
            case 1:
                showcaseView.hide();
                break;
            default:
                break;
        }
        counter++;
    }


}
