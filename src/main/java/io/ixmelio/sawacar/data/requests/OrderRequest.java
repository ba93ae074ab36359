/*
 * Carries a user's ride order, made up of the user, location, ride info, order type and repeat
 * settings, as a Parcelable. Unlike RideResponse, it flattens each nested object straight into the
 * same parcel by calling that object's writeToParcel and Parcel constructor. No type or null
 * markers are written, so the reader depends on every nested record being present and in its
 * place.
 */
package io.ixmelio.sawacar.data.requests;

import android.os.Parcel;
import android.os.Parcelable;

import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.User;

public class OrderRequest implements Parcelable {
    private String id;
    private User user;
    private OrderLocation location;
    private RideInfo rideInfo;
    private String orderType;
    private boolean repeated;
    /**
     * Kept as a plain string; its contents are not parsed here.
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

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public OrderRequest() {
    }

    /**
     * Reads nested objects inline in the same order writeToParcel writes them.
     */
    public OrderRequest(Parcel parcel) {
        setId(parcel.readString());
        // Each nested constructor consumes exactly the values its own writeToParcel produced,
        // which leaves the parcel positioned at the next field.
        setUser(new User(parcel));
        setLocation(new OrderLocation(parcel));
        setRideInfo(new RideInfo(parcel));
        setOrderType(parcel.readString());
        setRepeated(parcel.readByte() != 0);
        setRepeatedDays(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getId());
        // No null marker is written for nested objects, so a missing user is replaced with an
        // empty User, stored back on this object, to keep the layout the reader expects.
        if (getUser() == null)
            setUser(new User());
        getUser().writeToParcel(parcel, flags);
        getLocation().writeToParcel(parcel, flags);
        getRideInfo().writeToParcel(parcel, flags);
        parcel.writeString(getOrderType());
        // The repeated byte comes before repeatedDays, matching the order of the constructor's
        // reads.
        parcel.writeByte((byte) (isRepeated() ? 1 : 0));
        parcel.writeString(getRepeatedDays());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderRequest> CREATOR = new Creator<OrderRequest>() {
        @Override
        public OrderRequest createFromParcel(Parcel parcel) {
            return new OrderRequest(parcel);
        }

        @Override
        public OrderRequest[] newArray(int size) {
            return new OrderRequest[size];
        }
    };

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
}
