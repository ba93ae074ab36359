// Replacement for Digits' DigitsContactsCursor: the contacts' phone rows (with _id, contact_id,
// name and number) and the invite status of each row's number.
package com.digits.sdk.android;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Map;

public class DigitsContactsCursor extends CursorWrapper {
    public static final String NAME_FIELD = Phone.DISPLAY_NAME;
    public static final String PHONE_NUMBER_FIELD = Phone.NUMBER;

    /** Invite status names by normalized phone number. */
    private final Map<String, String> inviteStatuses;

    DigitsContactsCursor(Cursor cursor, Map<String, String> inviteStatuses) {
        super(cursor);
        this.inviteStatuses = inviteStatuses;
    }

    /** The Invite.Status name of the current row's number, or null when it was not invited. */
    public String getInviteStatus() {
        return inviteStatuses.get(normalize(getString(getColumnIndex(PHONE_NUMBER_FIELD))));
    }

    /** Digits only, so "+1 555-0100" and "+15550100" are the same number. */
    static String normalize(String phoneNumber) {
        return phoneNumber == null ? null : phoneNumber.replaceAll("[^0-9]", "");
    }
}
