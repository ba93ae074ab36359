/*
 * Parcelable holder that pairs a request id and a nearby flag with a list of BigRideResponse
 * entries. It has no public constructor; here it is built only through CREATOR from a parcel.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DriverResultContainer implements Parcelable {
    private String requestId;
    private boolean nearby;
    private ArrayList<BigRideResponse> list;

    public static final Creator<DriverResultContainer> CREATOR = new Creator<DriverResultContainer>() {
        @Override
        public DriverResultContainer createFromParcel(Parcel in) {
            return new DriverResultContainer(in);
        }

        @Override
        public DriverResultContainer[] newArray(int size) {
            return new DriverResultContainer[size];
        }
    };

    /**
     * Reads requestId, then the typed list, then nearby as a byte, the exact order writeToParcel
     * uses; reordering either side shifts every later field.
     */
    protected DriverResultContainer(Parcel in) {
        requestId = in.readString();
        list = in.createTypedArrayList(BigRideResponse.CREATOR);
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        nearby = in.readByte() != 0;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public ArrayList<BigRideResponse> getList() {
        return list;
    }

    public void setList(ArrayList<BigRideResponse> list) {
        this.list = list;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        // A null list is written with a length of -1, and createTypedArrayList returns null for
        // it, so a null list stays null after a round trip.
        dest.writeTypedList(list);
        dest.writeByte((byte) (nearby ? 1 : 0));
    }
}
