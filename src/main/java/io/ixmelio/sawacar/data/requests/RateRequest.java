/*
 * Gathers a rating through its setters and moves it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed order and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package io.ixmelio.sawacar.data.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trip rating: the rate given, a comment, and who gives it (user id and type). The parcel holds
 * comment, userId, userType, rate.
 */
public class RateRequest implements Parcelable {
    private String comment;
    private String userId;
    private String userType;
    private float rate;

    public static final Creator<RateRequest> CREATOR = new Creator<RateRequest>() {
        @Override
        public RateRequest createFromParcel(Parcel in) {
            return new RateRequest(in);
        }

        @Override
        public RateRequest[] newArray(int size) {
            return new RateRequest[size];
        }
    };

    public RateRequest() {
    }

    /**
     * The reads must stay in the order writeToParcel writes: three strings, then the float rate;
     * changing either side alone shifts every value.
     */
    protected RateRequest(Parcel in) {
        comment = in.readString();
        userId = in.readString();
        userType = in.readString();
        rate = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(comment);
        parcel.writeString(userId);
        parcel.writeString(userType);
        parcel.writeFloat(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
