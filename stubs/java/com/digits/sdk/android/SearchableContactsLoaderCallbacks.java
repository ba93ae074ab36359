// Replacement for Digits' SearchableContactsLoaderCallbacks: loads the contacts' phone numbers
// from ContactsContract, filtered by name with the "search_prefix" argument, marks the numbers of
// the "invitedPhoneNumbers" argument (Invites) and hands the cursor to the adapter.
package com.digits.sdk.android;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.digits.sdk.android.models.Invite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SearchableContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String[] PROJECTION = {
            Phone._ID, Phone.CONTACT_ID, DigitsContactsCursor.NAME_FIELD,
            DigitsContactsCursor.PHONE_NUMBER_FIELD};

    private final Activity activity;
    private final FriendFinderAdapter adapter;

    SearchableContactsLoaderCallbacks(Activity activity, FriendFinderAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String prefix = args.getString("search_prefix");
        final ArrayList<Invite> invites = args.getParcelableArrayList("invitedPhoneNumbers");
        final Map<String, String> inviteStatuses = new HashMap<>();
        if (invites != null) {
            for (Invite invite : invites) {
                inviteStatuses.put(DigitsContactsCursor.normalize(invite.normalizedInviteePhone),
                        invite.inviteStatus == null ? null : invite.inviteStatus.name());
            }
        }
        String selection = null;
        String[] selectionArgs = null;
        if (prefix != null && !prefix.isEmpty()) {
            // The name, or any word of it, starts with the prefix.
            selection = DigitsContactsCursor.NAME_FIELD + " LIKE ? OR "
                    + DigitsContactsCursor.NAME_FIELD + " LIKE ?";
            selectionArgs = new String[]{prefix + "%", "% " + prefix + "%"};
        }
        return new CursorLoader(activity, Phone.CONTENT_URI, PROJECTION, selection, selectionArgs,
                DigitsContactsCursor.NAME_FIELD + " ASC") {
            @Override
            public Cursor loadInBackground() {
                final Cursor cursor = super.loadInBackground();
                return cursor == null ? null : new DigitsContactsCursor(cursor, inviteStatuses);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns its cursors and closes the old one, so swap rather than change.
        adapter.swapCursor((DigitsContactsCursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor((DigitsContactsCursor) null);
    }
}
