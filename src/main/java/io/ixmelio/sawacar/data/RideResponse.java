/*
 * Carries one ride order between Android components as a Parcelable: an id, the user, a location,
 * ride info, an order type and repeat settings. writeToParcel and the Parcel constructor must
 * handle fields in the same sequence. CREATOR is the entry point the platform uses to rebuild
 * instances from that stream.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RideResponse implements Parcelable {

    private String id;
    private User user;
    private OrderLocation location;
    private RideInfo rideInfo;
    private String orderType;
    private boolean repeated;
    /**
     * Kept as a string; its format is not interpreted anywhere in this class.
     */
    private String repeatedDays;

    public boolean isRepeated() {
        return repeated;
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    public String getRepeatedDays() {
        return repeatedDays;
    }

    public void setRepeatedDays(String repeatedDays) {
        this.repeatedDays = repeatedDays;
    }

    public RideResponse() {
    }

    /**
     * Reads fields strictly in writeToParcel's order. Nested objects go through readParcelable,
     * which also restores a null written by writeParcelable, so a missing user, location or
     * rideInfo comes back as null.
     */
    protected RideResponse(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        location = in.readParcelable(OrderLocation.class.getClassLoader());
        rideInfo = in.readParcelable(RideInfo.class.getClassLoader());
        orderType = in.readString();
        // repeatedDays comes before the repeated byte here, unlike OrderRequest, so the two parcel
        // layouts are not interchangeable.
        repeatedDays = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever emits 0 or 1.
        repeated = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public OrderLocation getLocation() {
        return location;
    }

    public void setLocation(OrderLocation location) {
        this.location = location;
    }

    public RideInfo getRideInfo() {
        return rideInfo;
    }

    public void setRideInfo(RideInfo rideInfo) {
        this.rideInfo = rideInfo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeParcelable(user, flags);
        parcel.writeParcelable(location, flags);
        parcel.writeParcelable(rideInfo, flags);
        parcel.writeString(orderType);
        parcel.writeString(repeatedDays);
        parcel.writeByte((byte) (repeated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public static final Creator<RideResponse> CREATOR = new Creator<RideResponse>() {
        @Override
        public RideResponse createFromParcel(Parcel parcel) {
            return new RideResponse(parcel);
        }

        @Override
        public RideResponse[] newArray(int size) {
            return new RideResponse[size];
        }
    };
}
