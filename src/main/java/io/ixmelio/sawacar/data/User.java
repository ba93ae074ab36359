/*
 * Describes one app user, with identity, contact details, profile flags and optional vehicle
 * details, for both Firebase Realtime Database mapping and Android parceling. The no-argument
 * constructor and the setters serve the database mapper. writeToParcel and the Parcel constructor
 * keep a fixed field order that must always change together, and vehicleDetails travels as a
 * Serializable rather than a Parcelable. getPhone rewrites the stored number on read, while the
 * parcel carries the raw field.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class User implements Parcelable {
    private String uid;
    public @PropertyName("TrustedStatus")
    String TrustedStatus;
    private String lastName;
    private String firstName;
    private boolean verified;
    private String imageUrl;
    private float rate;
    private CarMetaInfo vehicleDetails;
    private String phone;
    private String email;
    private String dateOfBirth;
    /**
     * An int code; the values it may take are not defined in this class.
     */
    private int gender;
    private boolean emailVerified;
    private boolean preferSameGender;
    private boolean isSmoking;
    private boolean creditFirst;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public User() {
    }

    public CarMetaInfo getVehicleDetails() {
        return vehicleDetails;
    }

    public void setVehicleDetails(CarMetaInfo vehicleDetails) {
        this.vehicleDetails = vehicleDetails;
    }

    /**
     * Named getIsSmoking and setIsSmoking, so bean-style mappers see a property called isSmoking
     * rather than smoking.
     */
    public boolean getIsSmoking() {
        return isSmoking;
    }

    public void setIsSmoking(boolean smoking) {
        isSmoking = smoking;
    }

    /**
     * rate, verified, creditFirst and vehicleDetails are not taken as parameters and keep their
     * defaults (0, false, false, null) until their setters run.
     */
    public User(String uid, String imageUrl, String firstName, String lastName, String phone, String email, String dateOfBirth, int gender, String trustedStatus, boolean preferSameGender, boolean isSmoking) {
        this.uid = uid;
        this.lastName = lastName;
        this.firstName = firstName;
        this.imageUrl = imageUrl;
        this.phone = phone;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.preferSameGender = preferSameGender;
        this.isSmoking = isSmoking;
        TrustedStatus = trustedStatus;
        this.emailVerified = emailVerified;
    }

    @Exclude
    public String getTrustedStatus() {
        return TrustedStatus;
    }

    @Exclude
    public void setTrustedStatus(String trustedStatus) {
        this.TrustedStatus = trustedStatus;
    }

    public String getUid() {
        return uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getRate() {
        return rate;
    }

    /**
     * For example, a stored "+2012" comes back as "012", while null or a number without that exact
     * prefix is returned unchanged. setPhone and the parcel keep the raw value, so this result can
     * differ from the field. A database mapper that serializes through getters writes the stripped
     * form.
     */
    public String getPhone() {
        // Strip a leading "+2" country prefix
        if (phone != null && phone.startsWith("+2")) {
            return phone.substring(2);
        }

        return phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean getPreferSameGender() {
        return preferSameGender;
    }

    public void setPreferSameGender(boolean preferSameGender) {
        this.preferSameGender = preferSameGender;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isCreditFirst() {
        return creditFirst;
    }

    public void setCreditFirst(boolean creditFirst) {
        this.creditFirst = creditFirst;
    }

    /**
     * Must read in exactly writeToParcel's order. Strings, the float, the int and the flag bytes
     * are purely positional, so adding or reordering a field on one side only shifts every later
     * value.
     */
    public User(Parcel in) {
        uid = in.readString();
        lastName = in.readString();
        firstName = in.readString();
        imageUrl = in.readString();
        rate = in.readFloat();
        phone = in.readString();
        email = in.readString();
        dateOfBirth = in.readString();
        gender = in.readInt();
        preferSameGender = in.readByte() != 0;
        isSmoking = in.readByte() != 0;
        TrustedStatus = in.readString();
        emailVerified = in.readByte() != 0;
        verified = in.readByte() != 0;
        creditFirst = in.readByte() != 0;
        // Read back through Java serialization, so CarMetaInfo has to be Serializable; a null
        // written by writeSerializable returns as null.
        vehicleDetails = (CarMetaInfo) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uid);
        parcel.writeString(lastName);
        parcel.writeString(firstName);
        parcel.writeString(imageUrl);
        parcel.writeFloat(rate);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(dateOfBirth);
        parcel.writeInt(gender);
        parcel.writeByte((byte) (preferSameGender ? 1 : 0));
        parcel.writeByte((byte) (isSmoking ? 1 : 0));
        parcel.writeString(TrustedStatus);
        parcel.writeByte((byte) (emailVerified ? 1 : 0));
        parcel.writeByte((byte) (verified ? 1 : 0));
        parcel.writeByte((byte) (creditFirst ? 1 : 0));
        parcel.writeSerializable(vehicleDetails);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
