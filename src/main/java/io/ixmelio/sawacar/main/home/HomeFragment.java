/*
 * Builds the home screen: when the network is available, a tabbed pager with four request-list
 * fragments, an add-request button and a one-time guided tour of the tabs; otherwise it shows a
 * no-internet layout. The list fragments report their sizes back here and each count is forwarded
 * to the presenter, as are button clicks, start events and activity results. The presenter in turn
 * calls back to start activities, and the tour's position is held in a counter advanced on each
 * tour button click. The tab order set in setUpViewPager is what the tour's child indexes rely on.
 */
package io.ixmelio.sawacar.main.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;
import io.ixmelio.sawacar.main.requestslist.myrequestslist.MyOrdersListFragment;
import io.ixmelio.sawacar.main.requestslist.receivedrequestslist.ReceivedRequestsListFragment;
import io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist.PendingRequestsListFragment;
import io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist.SentRequestsListFragment;
import io.ixmelio.sawacar.util.Utility;

import java.util.ArrayList;

/**
 * Acts as the listener for all four list fragments, which receive this instance when created in
 * setUpViewPager.
 */
public class HomeFragment extends MainFragment<HomePresenter> implements
        HomeContract.ViewCallback<HomePresenter>, View.OnClickListener
        , SentRequestsListFragment.OnSentRequestsListFragmentListener,
        PendingRequestsListFragment.OnPendingRequestsListFragmentListener,
        MyOrdersListFragment.OnMyRequestsListFragmentListener,
        ReceivedRequestsListFragment.OnReceivedRequestsListFragmentListener {


    //Views
    private TabLayout mTabLayout;
    private FloatingActionButton mFABAddRequest;
    private ProgressBar mPbLoading;
    private View mVOverlay;
    private RequestsFragmentPagerAdapter mRequestsFragmentPagerAdapter;
    private ShowcaseView showcaseView;
    private RelativeLayout noInternetLayout;
    private LinearLayout contentLayout;

    /**
     * Index of the next tour step; moveShowCase reads it and then increments it, so it counts tour
     * button clicks.
     */
    private int counter = 0;

    public static HomeFragment getNewInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;

    }

    @Override
    public void showLoadingIndication(boolean showLoad) {
    }

    @Override
    public HomePresenter setUpPresenter() {
        return new HomePresenter(getContext());
    }

    /**
     * Connectivity is checked only here, when the view is created; when offline the pager is never
     * built, mTabLayout stays null and no tour is created.
     */
    @Override
    protected void initializeViewsAndData(View view) {
        mPbLoading = view.findViewById(R.id.pb_loading);
        mVOverlay = view.findViewById(R.id.view_overlay);
        mFABAddRequest = view.findViewById(R.id.fab_add_request);
        mFABAddRequest.setOnClickListener(this);
        noInternetLayout = view.findViewById(R.id.no_internetlayout);
        contentLayout = view.findViewById(R.id.content_layout);
        if (Utility.isNetworkAvailable(getContext())) {
            setUpViewPager(view);
            // The presenter is told only after the pager and its list fragments exist.
            getPresenter().onViewsAndDataInitialized();
            noInternetLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            mFABAddRequest.setVisibility(View.VISIBLE);
            // The tour target walks the TabLayout's first child (the tab strip) to tab 0 and then
            // to that tab view's child 1. singleShot(1) makes the library show this tour only
            // once, and its button click is routed to onClick as showcase_button.
            showcaseView = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setContentText(R.string.hlp5)
                    .setTarget(new ViewTarget(((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1)))
                    .setOnClickListener(this)
                    .singleShot(1)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .build();
            showcaseView.setButtonText(getString(R.string.next));
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Converts 12 dp to pixels; for example, a density of 2.0 gives a 24 px margin on each
            // side of the tour button.
            int margin = Float.valueOf(12 * getResources().getDisplayMetrics().density).intValue();
            lps.setMargins(margin, margin, margin, margin);
            showcaseView.setButtonPosition(lps);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            mFABAddRequest.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setUpViewPager(View view) {

        ViewPager viewPager = view.findViewById(R.id.viewpager_home);
        // A limit of 3 keeps the other three pages alive beside the current one, so all four list
        // fragments stay created.
        viewPager.setOffscreenPageLimit(3);

        mTabLayout = view.findViewById(R.id.tablayout_requests);
        ArrayList<String> tabTitles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();

        // The tab order is sent, pending, received, my requests; moveShowCase targets tabs 1 to 3
        // by these positions.
        tabTitles.add(getString(R.string.sent_requests));
        fragments.add(SentRequestsListFragment.getNewInstance(this));

        tabTitles.add(getString(R.string.pending_requests));
        fragments.add(PendingRequestsListFragment.getNewInstance(this));

        tabTitles.add(getString(R.string.received_requests));
        fragments.add(ReceivedRequestsListFragment.getNewInstance(this));

        tabTitles.add(getString(R.string.my_requests));
        fragments.add(MyOrdersListFragment.getNewInstance(this));

        // The titles and fragments lists are paired by index, so each title must be added next to
        // its fragment.
        mRequestsFragmentPagerAdapter = new RequestsFragmentPagerAdapter(getChildFragmentManager(),
                tabTitles, fragments);

        viewPager.setAdapter(mRequestsFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter gets onStart every time the fragment starts, not only on first creation.
        getPresenter().onStart();
    }

    @Override
    public void onClick(View v) {
        // Both the add button and the tour button use this fragment as their listener, so the view
        // id tells them apart.
        switch (v.getId()) {
            case R.id.fab_add_request:
                getPresenter().addRequest();
                break;
            case R.id.showcase_button:
                moveShowCase();
                break;
        }
    }

    private void moveShowCase() {

        // Trace: the 1st, 2nd and 3rd clicks move the tour to tabs 1, 2 and 3, the 4th moves it to
        // the add button and the 5th hides it. counter keeps growing, so later clicks land in
        // default again.
        switch (counter) {
            case 0:
                showcaseView.setShowcase(new ViewTarget(((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1)), true);
                showcaseView.setContentText(getActivity().getString(R.string.hlp6));
                break;
            case 1:
                showcaseView.setShowcase(new ViewTarget(((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(2)).getChildAt(1)), true);
                showcaseView.setContentText(getActivity().getString(R.string.hlp7));
                break;
            case 2:
                showcaseView.setShowcase(new ViewTarget(((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(3)).getChildAt(1)), true);
                showcaseView.setContentText(getActivity().getString(R.string.hlp8));
                break;

            case 3:
                showcaseView.setContentText(getActivity().getString(R.string.hlp12));
                showcaseView.setShowcase(new ViewTarget(mFABAddRequest), true);
                break;
            default:
                showcaseView.hide();
                break;
        }
        counter++;
    }

    @Override
    public void goToActivity(Intent intent, int requestCode) {
        // isAdded guards startActivityForResult, which throws when the fragment is not attached to
        // an activity.
        if (isAdded())
            startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the presenter sees every result, including those started through
        // openRatingScreen.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSentRequestsListRetrieved(int size) {
        // The count comes from the sent list fragment and is passed on unchanged, as in the three
        // other list callbacks.
        getPresenter().onSentRequestsListRetrieved(size);
    }

    @Override
    public void onPendingRequestsListRetrieved(int size) {
        getPresenter().onPendingRequestsListRetrieved(size);
    }

    @Override
    public void showOverlay(boolean show) {
        mVOverlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void openRatingScreen(Intent intent, int requestCode) {
        // Uses the same attached-state guard as goToActivity, so a rating request made while the
        // fragment is detached starts nothing.
        goToActivity(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if the pager was built online, hence the null check; it is
        // cleared and dropped when the fragment is destroyed.
        if (mRequestsFragmentPagerAdapter != null) {
            mRequestsFragmentPagerAdapter.clearPagerAdapter();
            mRequestsFragmentPagerAdapter = null;
        }
    }

    @Override
    public void onMyRequestsListRetrieved(int size) {
        getPresenter().onMyRequestsListRetrieved(size);
    }

    @Override
    public void onReceivedRequestsListRetrieved(int size) {
        getPresenter().onReceivedRequestsListRetrieved(size);
    }
}
