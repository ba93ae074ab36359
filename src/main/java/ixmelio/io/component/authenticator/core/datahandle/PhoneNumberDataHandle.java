package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

/**
 * A phone sign-in knows only the number that was verified.
 */
public class PhoneNumberDataHandle implements IDataHandle {

    private String phoneNumber;

    public PhoneNumberDataHandle(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public User getUserData() {
        // Every field except the phone stays null, for the complete-profile form to fill.
        User user = new User();
        user.setPhone(phoneNumber);
        return user;
    }
}
