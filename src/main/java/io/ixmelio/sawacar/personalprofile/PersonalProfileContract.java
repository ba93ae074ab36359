/*
 * Pairs the two sides of the personal profile screen: the view asks the presenter to load or check
 * the data, and the presenter answers through the view's callbacks.
 */
package io.ixmelio.sawacar.personalprofile;

import android.widget.EditText;

import io.ixmelio.sawacar.data.User;

public class PersonalProfileContract {
    public interface Presenter {
        void getData();

        //This method is called when user presses update button from menu.
        void verifyData(Boolean isImageChanged, String imageUrl, EditText firstNameEt, EditText lastNameEt, EditText passwordEt,
                        EditText newPasswordEt, EditText dateOfBirthEt, boolean femaleOnly, boolean isSmoker);
    }

    /**
     * Callbacks the presenter uses to report field errors, messages and loaded user data back to
     * the screen.
     */
    public interface View {
        void dataEmpty(EditText editText, String errorMessage);

        void hidePasswordField();

        void showToast(String message);

        void updateData(User user);

        void updateNavPic();

        void changeLayoutState(android.view.View view, boolean enabled);
    }
}
