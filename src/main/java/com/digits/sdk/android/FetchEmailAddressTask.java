package com.digits.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.lang.ref.WeakReference;

/**
 * Fetches email address of contact.
 */
class FetchEmailAddressTask extends AsyncTask<String, Integer, String> {
    /**
     * A weak reference lets the activity be collected while the query runs; a cleared reference
     * just skips the query. The callback is held until it is called: the caller keeps no other.
     */
    final WeakReference<Context> context;
    final FetchEmailAddressTaskCallback callback;

    public interface FetchEmailAddressTaskCallback {
        void success(String email);
    }

    public FetchEmailAddressTask(Context context, FetchEmailAddressTaskCallback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Expects exactly one argument, the contact id; an empty params array throws.
        String contactId = params[0];
        Cursor emailCursor = null;

        if (context.get() != null) {
            emailCursor = context.get().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{
                            "data1"
                    },
                    "contact_id = ?", new String[]{
                            contactId
                    }, null);
        }

        // An empty string, not null, is delivered when there is no context, no cursor or no email
        // row.
        String emailAddress = "";
        if (emailCursor != null) {
            // Only the first email row is used when a contact has several.
            if (emailCursor.moveToFirst()) {
                emailAddress = emailCursor.getString(0);
            }
            emailCursor.close();
        }
        return emailAddress;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.success(result);
        }
    }
}
