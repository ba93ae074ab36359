/*
 * Single shared coordinator that turns a sign-in uid into a User and delivers it to the
 * OnAuthListener. Social sign-ins go through onSocialSuccess, which asks the database handler
 * whether the uid is new and, together with the onSocial flag, chooses the navigator, the data
 * handle or a database load. Other sign-ins go through onSuccessNormal, which reports the locally
 * held user and then saves it. Setters fill in the listener, navigator, data handle and flag after
 * construction, and setNavigator must come before setDataHandle.
 */
package ixmelio.io.component.authenticator.core;

import ixmelio.io.component.authenticator.core.datahandle.FirstTimeCallback;
import ixmelio.io.component.authenticator.core.datahandle.IDBHandler;
import ixmelio.io.component.authenticator.core.datahandle.IDataHandle;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;
import ixmelio.io.component.authenticator.core.datahandle.OnDataFetched;
import ixmelio.io.component.authenticator.core.datahandle.UserDataProvider;
import ixmelio.io.component.authenticator.ui.model.User;

public class AuthenticationManager {
    private IDBHandler databaseHandler;
    private IDataHandle dataHandle;
    private OnAuthListener listener;
    /**
     * Lazily created singleton; only the first getInstance call's provider and database handler
     * are ever kept.
     */
    private static AuthenticationManager manager = null;
    private Navigator navigator;
    private UserDataProvider dataProvider;
    /**
     * Set by LoginAuthBuilder.build(); it is true only when a complete-profile activity was given.
     */
    private boolean onSocial = false;
    public void setDataHandle(IDataHandle dataHandle) {
        this.dataHandle = dataHandle;
        // The navigator also receives the data handle, so it must already be set when this runs.
        navigator.setDataHandler(dataHandle);
    }

    public void setNavigator(Navigator navigator) {
        this.navigator =navigator;
    }

    public void setListener(OnAuthListener listener) {
        this.listener = listener;
    }

    public void setOnSocial(boolean onSocial) {
        this.onSocial = onSocial;
    }

    private AuthenticationManager(UserDataProvider dataProvider, IDBHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
        this.dataProvider = dataProvider;


    }

    /**
     * Later calls return the existing instance and ignore both arguments.
     */
    public static AuthenticationManager getInstance(UserDataProvider dataProvider, IDBHandler databaseHandler) {
        if (manager == null)
            manager = new AuthenticationManager(dataProvider, databaseHandler);

        return manager;

    }



    public void onSocialSuccess(String uid) {
        databaseHandler.checkFirstTime(uid, new FirstTimeCallback() {
            @Override
            public void isFirstTime(boolean isFirstTime) throws InterruptedException {
                // Three cases. A new user with onSocial true goes to the navigator. Any user with
                // onSocial false gets the data handle's user at once. A returning user with
                // onSocial true is loaded from the database first, so isFirstTime=false with
                // onSocial=true reaches loadUserFromDB.
                if (isFirstTime && onSocial)
                    navigator.navigate(uid);
                else if(!onSocial)
                    listener.onSuccess(dataHandle.getUserData());
                else dataProvider.loadUserFromDB(uid, new OnDataFetched() {
                    @Override
                    public void onSuccess(User user) {
                        listener.onSuccess(user);
                    }

                });

            }
        });

    }


    public void onSuccessNormal(String uid) {
        User userLocal = dataProvider.getUserLocal();
        // The sign-in uid is stamped on the locally held user, and the listener is told before the
        // database handler stores it.
        userLocal.setUid(uid);
        listener.onSuccess(userLocal);
        databaseHandler.setUser(userLocal);

    }



    public void onFail(String message) {
        listener.onFailed(message);

    }



}
