/*
 * Runs the invite screen for an activity. It builds the contact list adapter and a search box that
 * restarts the contacts loader on each text change. It keeps a set of invites, gathered from the
 * server's pending list and from invites sent on this screen, and every reload hands loader 0 that
 * set and the current search text. Server calls happen only while a Digits session is active. On
 * back, the set goes to the caller in the result intent.
 */
package com.digits.sdk.android;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.digits.sdk.android.events.FindFriendsScreenImpressionDetails;
import com.digits.sdk.android.internal.Dependencies;
import com.digits.sdk.android.internal.InviteStrategy;
import com.digits.sdk.android.internal.InviteStrategyChooser;
import com.digits.sdk.android.internal.ThemeUtils;
import com.digits.sdk.android.models.Invite;
import com.digits.sdk.android.models.Invites;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterException;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class InviteActivityDelegateImpl implements InviteActivityDelegate {
    final Activity activity;
    /* package */ FriendFinderAdapter listAdapter;
    /* package */ LoaderManager loaderManager;
    /* package */ LoaderManager.LoaderCallbacks callbacks;
    /* package */ Digits digits;
    /* package */ ContactsClient contactsClient;
    /* package */ SessionManager<DigitsSession> sessionManager;
    /* package */ Set<Invite> invites = new HashSet<>();
    /* package */ TextWatcher searchEditTextWatcher;
    /* package */ EditText searchEditText;
    /* package */ ListView listView;
    /* package */ DigitsEventCollector digitsEventCollector;
    /* package */ InvitesFactory invitesFactory;
    /* package */ Bundle bundle;

    protected InviteActivityDelegateImpl(final Activity activity,
                                         Bundle bundle,
                                         InvitesFactory invitesFactory,
                                         DigitsEventCollector eventCollector) {
        this.activity = activity;
        this.digitsEventCollector = eventCollector;
        this.invitesFactory = invitesFactory;
        this.bundle = bundle;
    }

    public InviteActivityDelegateImpl(final Activity activity,
                                      Bundle bundle) {
        this(activity,
                bundle,
                Dependencies.singleton.getInvitesFactory(),
                Digits.getInstance().getDigitsEventCollector());
    }

    @Override
    public void init() {
        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView();
        listView = (ListView) activity.findViewById(R.id.dgts__invites_list);
        searchEditText = (EditText) activity.findViewById(R.id.dgts__contacts_filter_edit_text);

        final int accentColor = ThemeUtils.getAccentColor(activity.getResources(), activity.getTheme());

        digits = Digits.getInstance();
        // Keeps the collector given to the constructor; without one, the Digits instance's.
        if (digitsEventCollector == null) {
            digitsEventCollector = digits.getDigitsEventCollector();
        }
        // The adapter starts with no cursor; rows appear once the loader callbacks, which are
        // given this adapter, receive data. Invite taps come back to this delegate through
        // ReloadInviteCallback.
        listAdapter = new FriendFinderAdapter(activity, null, accentColor,
                getApplicationName(),
                new InviteStrategyChooser(activity, bundle, InviteStrategy.mmsInviteStrategy, invitesFactory), new ReloadInviteCallback(this),
                digitsEventCollector, Digits.isDigitsUser());
        callbacks = new SearchableContactsLoaderCallbacks(activity, listAdapter);
        loaderManager = activity.getLoaderManager();
        searchEditTextWatcher = initSearchEditTextWatcher();
        contactsClient = digits.getContactsClient();
        sessionManager = Digits.getSessionManager();
        // Without a session this only logs a warning; the screen still works, but refreshInvites
        // and recordInvite skip the server.
        if (sessionManager.getActiveSession() == null) {
            Fabric.getLogger().w("DigitsInviteFriends", activity
                    .getString(R.string.dgts__invite_no_session_warning));
        }

        setupListView();
        setupSearchEditText();
        recordScreenImpression(Digits.isDigitsUser());
        CommonUtils.hideKeyboard(activity, searchEditText);
        // Asynchronous; when it succeeds with a non-empty list, the callback restarts the loader
        // with the fetched invites.
        refreshInvites();
        // The first load gets an empty bundle, with no search prefix and no invites; every later
        // load goes through restartLoader.
        loaderManager.initLoader(0, new Bundle(), callbacks);
    }

    void recordScreenImpression(boolean isDigitsUser) {
        digitsEventCollector.findFriendsScreenImpression(new FindFriendsScreenImpressionDetails(isDigitsUser));
    }

    @Override
    public void onBackPressed() {
        final Intent resultIntent = new Intent();
        // Copied into an ArrayList because the extra requires one; RESULT_OK is set even when the
        // set is empty.
        resultIntent.putParcelableArrayListExtra(Digits.EXTRA_INVITES, new ArrayList<>(invites));
        activity.setResult(Activity.RESULT_OK, resultIntent);
    }

    void setContentView() {
        activity.setContentView(R.layout.dgts__activity_friend_finder_discovery);
    }

    String getApplicationName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /**
     * Create a {@link TextWatcher} that will trigger a new search according to the search terms
     * written by the user.
     *
     * @return a {@link TextWatcher}.
     */
    @NonNull
    TextWatcher initSearchEditTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts loader 0, replacing any load in progress with one for
                // the full current text.
                restartLoader(loaderManager, callbacks, searchEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    void setupSearchEditText() {
        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(searchEditTextWatcher);
    }

    void setupListView() {
        listView.setAdapter(listAdapter);
    }

    void restartLoader(LoaderManager loaderManager, LoaderManager.LoaderCallbacks callbacks, String prefix) {
        Bundle args = new Bundle();
        // The set is copied, so invites added later do not change the arguments of a load already
        // started.
        args.putParcelableArrayList("invitedPhoneNumbers", new ArrayList<>(invites));
        args.putString("search_prefix", prefix);
        loaderManager.restartLoader(0, args, callbacks);
    }

    void restartLoader() {
        restartLoader(loaderManager, callbacks, searchEditText.getText().toString());
    }

    /* package */ void addInviteToView(Invite invite) {
        invites.add(invite);
    }

    DigitsSession getActiveSession() {
        return sessionManager.getActiveSession();
    }

    void refreshInvites() {
        if (sessionManager.getActiveSession() != null) {
            // The activity is held weakly, so a reply arriving after the screen is gone does
            // nothing.
            contactsClient.lookupPendingInvites(new RetrievedInvitesRecordCallback(activity));
        }
    }

    void recordInvite(String[] phoneNumbers) {
        if (sessionManager.getActiveSession() != null) {
            contactsClient.recordInvites(phoneNumbers, new RecordInviteCallback());
        }
    }

    /**
     * Success is ignored and failure only logged; either way the invite stays in the local set.
     */
    protected class RecordInviteCallback extends Callback<Map<String, Boolean>> {
        public RecordInviteCallback() {
        }

        @Override
        public void success(Result<Map<String, Boolean>> result) {
            // Nothing to do.
        }

        @Override
        public void failure(TwitterException exception) {
            Fabric.getLogger().d("Failure recording invite", exception.toString());
        }
    }

    protected class ReloadInviteCallback implements InviteActionCallback {
        /**
         * Held weakly, so the adapter's reference to this callback does not keep the delegate
         * alive.
         */
        private final WeakReference<InviteActivityDelegateImpl> delegate;

        public ReloadInviteCallback(InviteActivityDelegateImpl delegate) {
            this.delegate = new WeakReference<>(delegate);
        }

        /**
         * Triggered when a new Invite was sent.
         * @param contactId contact id of the person to whom the Invite is sent
         * @param displayName display name of the person to whom the Invite is sent
         * @param phoneNumber phone number of the person to whom the Invite is sent
         */
        @Override
        public void onInvite(String contactId, String displayName, String phoneNumber) {
            InviteActivityDelegateImpl runnerDelegate = this.delegate.get();
            if (runnerDelegate != null) {
                runnerDelegate.recordInvite(new String[]{ phoneNumber });
                // Without a session the invite gets a null user id, and recordInvite above has
                // already skipped the server.
                Long userIdInvite = runnerDelegate.getActiveSession() != null ? Long.valueOf(runnerDelegate.getActiveSession().getId()) : null;
                runnerDelegate.addInviteToView(new Invite(userIdInvite, phoneNumber, Invite.Status.PENDING));
                // Reloads with the current search text so the list picks up the new pending
                // invite.
                runnerDelegate.restartLoader();
            }
        }
    }

    private class RetrievedInvitesRecordCallback extends Callback<Invites> {
        private final WeakReference<Activity> activity;

        public RetrievedInvitesRecordCallback(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void success(Result<Invites> result) {
            Activity activity = this.activity.get();
            // An empty or missing list, or a collected activity, skips the merge and the reload.
            if (result.data != null
                    && result.data.invites != null
                    && result.data.invites.size() > 0
                    && activity != null) {
                invites.addAll(result.data.invites);
                restartLoader();
            }
        }

        @Override
        public void failure(TwitterException exception) {
            Fabric.getLogger().d("Failure retriving invitedPhoneNumbers", exception.toString());
        }
    }
}
