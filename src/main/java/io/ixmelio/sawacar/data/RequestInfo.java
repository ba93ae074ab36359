/*
 * Ride request as the user composes it: id, start and destination places, movement time and date,
 * rider count, order type, repeat settings and a luggage flag. Parceling writes the id, the two
 * places and five strings, and the Parcel constructor reads them back in the same sequence.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestInfo implements Parcelable {
    /**
     * Rider count, time and date are all held as strings; this class neither parses them nor fixes
     * their format.
     */
    private String id, movementTime, ridersNumber, movementDate, orderType, repeatedDay;
    private boolean repeated;
    private RequestPlace startPlace;
    private boolean hasLuggage;
    private RequestPlace destinationPlace;

    public String getRepeatedDay() {
        return repeatedDay;
    }

    public void setRepeatedDay(String repeatedDay) {
        this.repeatedDay = repeatedDay;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    /**
     * Empty constructor for building a request step by step through the setters; every reference
     * field starts as null and both booleans start as false.
     */
    public RequestInfo() {
    }

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };

    /**
     * Read order is id, start, destination, movementTime, ridersNumber, movementDate, orderType,
     * repeatedDay; it must stay identical to writeToParcel, or the strings land in the wrong
     * fields.
     */
    protected RequestInfo(Parcel in) {
        id = in.readString();
        // RequestPlace's class loader lets readParcelable find RequestPlace.CREATOR; a place
        // written as null comes back as null.
        startPlace = in.readParcelable(RequestPlace.class.getClassLoader());
        destinationPlace = in.readParcelable(RequestPlace.class.getClassLoader());
        movementTime = in.readString();
        ridersNumber = in.readString();
        movementDate = in.readString();
        orderType = in.readString();
        repeatedDay = in.readString();
    }

    /**
     * The primitive field is boxed on the way out and unboxed on the way in, so
     * setHasLuggage(null) throws a NullPointerException.
     */
    public Boolean getHasLuggage() {
        return hasLuggage;
    }

    public void setHasLuggage(Boolean hasLuggage) {
        this.hasLuggage = hasLuggage;
    }

    public String getMovementDate() {
        return movementDate;
    }

    public void setMovementDate(String movementDate) {
        this.movementDate = movementDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RequestPlace getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(RequestPlace startPlace) {
        this.startPlace = startPlace;
    }

    public RequestPlace getDestinationPlace() {
        return destinationPlace;
    }

    public void setDestinationPlace(RequestPlace destinationPlace) {
        this.destinationPlace = destinationPlace;
    }

    public String getMovementTime() {
        return movementTime;
    }

    public void setMovementTime(String movementTime) {
        this.movementTime = movementTime;
    }

    public String getRidersNumber() {
        return ridersNumber;
    }

    public void setRidersNumber(String ridersNumber) {
        this.ridersNumber = ridersNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        // writeParcelable stores the class name before each place's fields, which is how
        // readParcelable later picks the right CREATOR.
        parcel.writeParcelable(startPlace, flags);
        parcel.writeParcelable(destinationPlace, flags);
        parcel.writeString(movementTime);
        parcel.writeString(ridersNumber);
        parcel.writeString(movementDate);
        parcel.writeString(orderType);
        parcel.writeString(repeatedDay);
    }
}
