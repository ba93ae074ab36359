package ixmelio.io.component.authenticator.core.datahandle;

import android.widget.EditText;
import android.widget.Spinner;

import ixmelio.io.component.authenticator.core.signup.RegisterView;
import ixmelio.io.component.authenticator.ui.model.User;
import ixmelio.io.component.authenticator.ui.view.RegistrationViews;

/**
 * Process-wide provider of the user: the local one is read from the sign-up builder's registration
 * views, a stored one is loaded through the database handler. Like AuthenticationManager, only the
 * first getInstance call's handler is kept.
 */
public class UserDataProvider implements IUserDataProvider {
    private static UserDataProvider instance = null;
    private IDBHandler dbHandler;
    private RegistrationViews registrationViews;

    private UserDataProvider(IDBHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * A later call with a different handler still gets the first instance, so loadUserFromDB keeps
     * using the first handler.
     */
    public static UserDataProvider getInstance(IDBHandler dbHandler) {
        if (instance == null)
            instance = new UserDataProvider(dbHandler);
        return instance;
    }

    public void setRegistrationViews(RegistrationViews registrationViews) {
        this.registrationViews = registrationViews;
    }

    /**
     * Fields whose view was not enabled stay null.
     */
    @Override
    public User getUserLocal() {
        User user = new User();
        user.setFirstName(text(registrationViews.firstName));
        user.setLastName(text(registrationViews.lastName));
        user.setEmail(text(registrationViews.email));
        user.setPhone(text(registrationViews.phone));
        user.setBirthDate(text(registrationViews.birthdate));
        // Gender is set only when a spinner exists and has a selection; otherwise it stays null.
        Spinner gender = registrationViews.gender.view;
        if (gender != null && gender.getSelectedItem() != null)
            user.setGender(gender.getSelectedItem().toString());
        return user;
    }

    @Override
    public void loadUserFromDB(String userId, OnDataFetched callback) {
        dbHandler.getUser(userId, callback);
    }

    private static String text(RegisterView<EditText> field) {
        // The text is trimmed, so a field holding only spaces gives an empty string. Null means
        // the view is absent.
        return field.view == null ? null : field.view.getText().toString().trim();
    }
}
