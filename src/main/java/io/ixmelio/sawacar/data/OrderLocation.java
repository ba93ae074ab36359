/*
 * Pair of LocationData for the start and end of an order, named "from" and "to" for Gson and
 * written to a Parcel as from, then to.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderLocation implements Parcelable {

    @SerializedName("from")
    private LocationData from;

    @SerializedName("to")
    private LocationData to;


    public static final Parcelable.Creator<OrderLocation> CREATOR = new Parcelable.Creator<OrderLocation>() {
        @Override
        public OrderLocation createFromParcel(Parcel parcel) {
            return new OrderLocation(parcel);
        }

        @Override
        public OrderLocation[] newArray(int size) {
            return new OrderLocation[size];
        }
    };

    public OrderLocation() {
    }

    /**
     * Reads from before to, matching writeToParcel; each LocationData consumes its own fields from
     * the shared stream.
     */
    public OrderLocation(Parcel in) {
        setFrom(new LocationData(in));
        setTo(new LocationData(in));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both from and to must be set before writing, because each one's writeToParcel is called
        // directly.
        getFrom().writeToParcel(parcel, flags);
        getTo().writeToParcel(parcel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LocationData getFrom() {
        return from;
    }

    public void setFrom(LocationData from) {
        this.from = from;
    }

    public LocationData getTo() {
        return to;
    }

    public void setTo(LocationData to) {
        this.to = to;
    }

}
