/*
 * A Serializable record of profile strings, any of which may be null. GmailDataHandle fills the
 * e-mail, names and photo, PhoneNumberDataHandle only the phone, and UserDataProvider the form
 * fields. Navigator adds the uid and sends the record as an Intent extra, which Serializable makes
 * possible.
 */
package ixmelio.io.component.authenticator.ui.model;

import java.io.Serializable;

/**
 * The component's user record: stored under the database handler's path by uid, filled from a
 * sign-in provider's profile or the sign-up form, and handed to the complete-profile screen.
 */
public class User implements Serializable {
    /**
     * Set by Navigator from the uid the sign-in returned. The data handles and UserDataProvider
     * leave it null.
     */
    private String uid;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * Plain text as read from the sign-up form: UserDataProvider trims the EditText for birthDate
     * and uses the spinner's selected item for gender.
     */
    private String birthDate;
    private String gender;
    /**
     * The string form of a provider's photo URL, null when the account has none.
     */
    private String photoUrl;

    /**
     * A no-argument constructor: callers build an empty record and fill it through the setters.
     */
    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
