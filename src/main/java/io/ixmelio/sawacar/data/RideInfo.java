/*
 * Ride options under the Gson names when, companion, date and luggage, parceled in the order when,
 * companion, luggage, date.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RideInfo implements Parcelable {
    /**
     * The time is a long, while date is separate text; this class does no conversion between the
     * two.
     */
    @SerializedName("when")
    private long when;

    @SerializedName("companion")
    private int companion;

    @SerializedName("date")
    private String date;

    @SerializedName("luggage")
    private boolean luggage;

    public static final Creator<RideInfo> CREATOR = new Creator<RideInfo>() {
        @Override
        public RideInfo createFromParcel(Parcel in) {
            return new RideInfo(in);
        }

        @Override
        public RideInfo[] newArray(int size) {
            return new RideInfo[size];
        }
    };

    public RideInfo() {
    }

    /**
     * Read order must match writeToParcel exactly: long, int, byte, then string.
     */
    public RideInfo(Parcel in) {
        when = in.readLong();
        companion = in.readInt();
        // The boolean travels as a single byte, 1 or 0; any nonzero byte reads back as true.
        luggage = in.readByte() != 0;
        date = in.readString();
    }

    public boolean isLuggage() {
        return luggage;
    }

    public void setLuggage(boolean luggage) {
        this.luggage = luggage;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getCompanion() {
        return companion;
    }

    public void setCompanion(int companion) {
        this.companion = companion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(when);
        parcel.writeInt(companion);
        parcel.writeByte((byte) (luggage ? 1 : 0));
        parcel.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
