// Replacement for Digits' InviteActionCallback: told when a contact is invited from the list.
package com.digits.sdk.android;

public interface InviteActionCallback {
    void onInvite(String contactId, String displayName, String phoneNumber);
}
