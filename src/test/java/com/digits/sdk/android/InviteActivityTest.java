/*
 * Robolectric tests for InviteActivity, backed by an in-memory contacts provider. setUp fills it
 * with three phone rows and one e-mail row and clears the Digits session. Each test opens the
 * activity, reads the list by rendering adapter views and flattening their texts, clicks a row's
 * invite button, and checks the SMS intent, the row's label, the invites returned on back and
 * those the contacts client reports. The main looper is idled after each step so loader and
 * callback results arrive before asserting.
 */
package com.digits.sdk.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.digits.sdk.android.models.Invite;
import com.digits.sdk.android.models.Invites;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Invite friends from the contacts (InviteActivity). */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /** The contacts provider's phone and e-mail rows, in SQLite. */
    public static class Contacts extends ContentProvider {
        /**
         * Created by passing null to SQLiteDatabase.create, so it exists in memory only and each
         * registered provider starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One table standing for ContactsContract.Data: data1 holds the phone number or e-mail
            // address, depending on mimetype.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT,"
                    + " display_name TEXT, mimetype TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the Uri, as the resolver's insert caller expects.
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            // Email.CONTENT_URI selects e-mail rows, and any other Uri selects phone rows. Bob's
            // address is therefore never returned by a phone query.
            final String type = Email.CONTENT_URI.equals(uri)
                    ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE;
            // The caller's selection is ANDed in parentheses so an OR inside it cannot escape the
            // mimetype filter. Its ? placeholders are still bound from args.
            final String where = "mimetype = '" + type + "'"
                    + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("data", projection, where, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not exercised by these tests, so they return null or
            // zero.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Loaders and AsyncTasks run their background part at once; results still go through
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under ContactsContract.AUTHORITY, so every resolver call to the contacts
        // Uris, from the activity and from addContact, reaches this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Inserted out of name order (Carol, Alice, Bob), so the expected Alice, Bob, Carol rows
        // show that the list sorts by display name.
        addContact("1", "Carol Clark", Phone.CONTENT_ITEM_TYPE, "555-0103");
        addContact("2", "Alice Adams", Phone.CONTENT_ITEM_TYPE, "555-0101");
        addContact("3", "Bob Brown", Phone.CONTENT_ITEM_TYPE, "555-0102");
        addContact("3", "Bob Brown", Email.CONTENT_ITEM_TYPE, "bob@example.com");
        // Each test starts signed out. The first test signs in itself, while
        // withoutSessionInvitesStayOnTheScreen relies on having no session.
        Digits.clearActiveSession();
    }

    private static void addContact(String id, String name, String mimeType, String data) {
        final ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("display_name", name);
        values.put("mimetype", mimeType);
        values.put("data1", data);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Runs everything queued on the main looper, such as loader deliveries, adapter updates and
     * client callbacks, so assertions see their effects.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Each row as the list draws it: its texts joined with "|". */
    private static List<String> rows(Activity activity) {
        final ListView list = activity.findViewById(R.id.dgts__invites_list);
        final ListAdapter adapter = list.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, independent of
            // whatever the ListView has laid out.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Flattens a view tree depth-first. Every view must be either a TextView or a ViewGroup, since
     * anything else fails the cast below.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        final StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            final String text = texts(((ViewGroup) view).getChildAt(i));
            // A bar goes only between two non-empty texts. For children "Bob Brown", "" and
            // "555-0102" the result is "Bob Brown|555-0102", with no leading or doubled bar.
            texts.append(texts.length() > 0 && !text.isEmpty() ? "|" : "").append(text);
        }
        return texts.toString();
    }

    private static Activity open() {
        // setup drives create, start, resume and visible; the idle that follows delivers the
        // contact query's results to the list.
        final Activity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks the invite button of the row at the position, as the list shows it. */
    private static void invite(Activity activity, int position) {
        final ListView list = activity.findViewById(R.id.dgts__invites_list);
        // Positions count in the list as currently filtered, so after searching "br", position 0
        // is Bob.
        list.getAdapter().getView(position, null, list).findViewById(R.id.dgts__action).performClick();
        idle();
    }

    private static List<Invite> pendingInvites() {
        final List<Invite> found = new ArrayList<>();
        // The callback only adds to the list, so a failure leaves it empty and the assert that
        // follows reports no invites.
        Digits.getInstance().getContactsClient().lookupPendingInvites(new Callback<Invites>() {
            @Override
            public void success(Result<Invites> result) {
                found.addAll(result.data.invites);
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
        // Lets the client's result callback run before the list is returned.
        idle();
        return found;
    }

    @Test
    public void invitesAContactFromTheSearchableList() {
        // Signs in as a phone user so that invites carry the session's user id. Idling lets the
        // callback complete before the session is read.
        Digits.authenticate(new AuthConfig.Builder().withPhoneNumber("+201000000001")
                .withAuthCallBack(new AuthCallback() {
                    @Override
                    public void success(DigitsSession session, String phoneNumber) {
                    }

                    @Override
                    public void failure(DigitsException exception) {
                    }
                }).build());
        idle();
        final long userId = Digits.getSessionManager().getActiveSession().getId();

        Activity activity = open();
        // Sorted by name. Only the first row carries the extra "Invite to Sawacar" text, which
        // moves to Bob once he is the first row.
        assertEquals(List.of("Alice Adams|555-0101|+ Invite|Invite to Sawacar",
                "Bob Brown|555-0102|+ Invite", "Carol Clark|555-0103|+ Invite"), rows(activity));

        final EditText search = activity.findViewById(R.id.dgts__contacts_filter_edit_text);
        // "br" matches "Bob Brown" though the name has "Br", so the filter ignores case. Alice and
        // Carol contain no "br" and drop out.
        search.setText("br");
        idle();
        assertEquals(List.of("Bob Brown|555-0102|+ Invite|Invite to Sawacar"), rows(activity));

        invite(activity, 0);
        final Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the row's phone number, and the body greets the contact by display name.
        assertEquals("smsto:555-0102", sms.getDataString());
        assertEquals("Hi Bob Brown, join me on Sawacar: "
                + "https://play.google.com/store/apps/details?id=io.ixmelio.sawacar",
                sms.getStringExtra("sms_body"));
        // Expected to carry the signed-in user's id from the session, the number invited, and
        // PENDING status.
        final Invite bob = new Invite(userId, "555-0102", Invite.Status.PENDING);
        assertEquals(List.of(bob), pendingInvites());

        search.setText("");
        idle();
        // With the filter cleared, all three rows return. Only Bob's button now reads "+ Invited".
        assertEquals(List.of("Alice Adams|555-0101|+ Invite|Invite to Sawacar",
                "Bob Brown|555-0102|+ Invited", "Carol Clark|555-0103|+ Invite"), rows(activity));

        activity.onBackPressed();
        // Back returns RESULT_OK with the invites made on this screen and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of(bob), shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(Digits.EXTRA_INVITES));
        assertTrue(activity.isFinishing());

        // Opened again, the screen shows the invites the user recorded before.
        activity = open();
        // Index 1 is Bob in name order. A new activity still marks him invited, so the invite
        // outlived the finished screen.
        assertEquals("Bob Brown|555-0102|+ Invited", rows(activity).get(1));
    }

    @Test
    public void withoutSessionInvitesStayOnTheScreen() {
        final Activity activity = open();
        // Position 2 of the unfiltered list is Carol (555-0103).
        invite(activity, 2);

        assertEquals("smsto:555-0103", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Carol Clark|555-0103|+ Invited", rows(activity).get(2));
        activity.onBackPressed();
        final List<Invite> invites = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(Digits.EXTRA_INVITES);
        assertEquals(List.of(new Invite(null, "555-0103", Invite.Status.PENDING)), invites);
    }

    @Test
    public void theInviteOpensThoughACollectionRunsMeanwhile() {
        final Activity activity = open();
        final ListView list = activity.findViewById(R.id.dgts__invites_list);
        // The row from getView is referenced by nothing after the click. Garbage collection is
        // requested before the looper runs the queued work, and the SMS intent must still start.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dgts__action).performClick();
        System.gc();
        idle();
        assertEquals("smsto:555-0101", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
