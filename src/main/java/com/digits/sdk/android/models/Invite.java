/*
 * Holds one invitation record (inviter id, invitee phone and invite status) that Gson fills from
 * JSON keys and Android passes between components as a Parcelable. After deserialization,
 * postProcess adds a leading plus to the phone number. equals and hashCode compare all three
 * fields and treat nulls as equal values. The parcel constructor must read the fields in the same
 * order that writeToParcel writes them.
 */
package com.digits.sdk.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.digits.sdk.android.internal.PostProcessingTypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class Invite implements Parcelable, PostProcessingTypeAdapterFactory.PostProcessable {
    @SerializedName("inviter_id")
    public final Long inviterId;
    @SerializedName("invite_phone")
    public String normalizedInviteePhone;
    @SerializedName("invite_status")
    public final Status inviteStatus;


    public Invite(final Long inviterId, final String inviteePhone, final Status inviteStatus) {
        this.inviterId = inviterId;
        this.normalizedInviteePhone = inviteePhone;
        this.inviteStatus = inviteStatus;
    }

    @Override
    public void postProcess() {
        // The prefix is added only when missing, so "15551234567" becomes "+15551234567" and a
        // second call leaves it unchanged.
        if (!normalizedInviteePhone.startsWith("+")) {
            normalizedInviteePhone = "+" + normalizedInviteePhone;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Invite invite = (Invite) o;

        if (inviterId != null ? !inviterId.equals(invite.inviterId) : invite.inviterId != null)
            return false;
        if (normalizedInviteePhone != null ? !normalizedInviteePhone.equals(invite.normalizedInviteePhone) : invite.normalizedInviteePhone != null)
            return false;
        // Enum constants are singletons, so comparing references matches equals.
        return inviteStatus == invite.inviteStatus;

    }

    @Override
    public int hashCode() {
        // This combines the same three fields that equals compares, so equal invites produce equal
        // hashes.
        int result = inviterId != null ? inviterId.hashCode() : 0;
        result = 31 * result + (normalizedInviteePhone != null ? normalizedInviteePhone.hashCode() : 0);
        result = 31 * result + (inviteStatus != null ? inviteStatus.hashCode() : 0);
        return result;
    }

    public enum Status {
        @SerializedName("Pending")
        PENDING,
        @SerializedName("Converted")
        CONVERTED
    }


    /**
     * Reads the fields in the same order writeToParcel writes them: the boxed id, then the phone,
     * then the status ordinal.
     */
    protected Invite(Parcel in) {
        inviterId = (Long) in.readValue(Long.class.getClassLoader());
        normalizedInviteePhone = in.readString();
        int tmpInviteStatus = in.readInt();
        // A value of -1 restores a null status; any other value indexes Status by ordinal, so
        // reordering the constants changes the meaning of parcels already written.
        inviteStatus = tmpInviteStatus == -1 ? null : Status.values()[tmpInviteStatus];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(inviterId);
        dest.writeString(normalizedInviteePhone);
        dest.writeInt(inviteStatus == null ? -1 : inviteStatus.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Invite> CREATOR = new Parcelable.Creator<Invite>() {
        @Override
        public Invite createFromParcel(Parcel in) {
            return new Invite(in);
        }

        @Override
        public Invite[] newArray(int size) {
            return new Invite[size];
        }
    };
}
