/*
 * Reads and writes the signed-in client's wallet data in Firebase Realtime Database through Rx
 * wrappers, and reports each outcome to the presenter callback. A preference write updates the
 * remote creditFirst value first, and only on completion updates and re-saves the local user copy;
 * the error path leaves that copy untouched. A balance read is a single-value fetch that turns the
 * stored number into text. Both operations build their path from the current Firebase user's uid,
 * so a user must be signed in.
 */
package io.ixmelio.sawacar.main.wallet;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import rx.functions.Action0;
import rx.functions.Action1;

public class WalletRepository extends Repository<WalletContract.PresenterCallback>
        implements WalletContract.Repository<WalletContract.PresenterCallback> {

    /**
     * Holds the local user copy loaded during the last successful preference write.
     */
    User user = null;

	public WalletRepository(Context context) {
		super(context);
	}

	@Override
	public void updateCreditPref(boolean value) {
        RxFirebaseDatabase.setValue(
                FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(FirebaseHelper.getAuth().getCurrentUser().getUid()).child("creditFirst"),value)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Wraps the failure message in a CoreError; the presenter then shows it
                        // and restores the switch.
                        CoreError coreError = new CoreError();
                        coreError.setMessage(throwable.getMessage());
                        getPresenterCallback().onError(coreError);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs only after the remote write completes. It reloads the local user,
                        // applies the new value, saves it, and lets the presenter hide the
                        // progress bar.
                        user = ApplicationWrapper.getInstance().getUser(getContext());
                        user.setCreditFirst(value);
                        saveNewUser();
                        getPresenterCallback().onCreditPrefUpdated();

                    }
                });
	}

    @Override
    public void getWalletValue() {
        RxFirebaseDatabase.observeSingleValueEvent(
                FirebaseHelper.getDatabase().getReference()
                        .child(getContext().getString(R.string.tawsela_child))
                        .child("usersWallet")
                        .child("clients")
                        .child(FirebaseHelper.getAuth().getCurrentUser().getUid()))
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {

                        // A client with no wallet node yet is shown a balance of "0".
                        if(dataSnapshot.getValue() == null){
                            getPresenterCallback().onWalletValueLoaded("0");
                        } else {
                            // The stored number is read as a float, so a stored 25 becomes "25.0"
                            // after String.valueOf.
                            float value = dataSnapshot.getValue(float.class);
                            getPresenterCallback().onWalletValueLoaded(String.valueOf(value));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CoreError coreError = new CoreError();
                        coreError.setMessage(throwable.getMessage());
                        getPresenterCallback().onError(coreError);
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }


    private void saveNewUser() {
        // Clears the stored user before saving the updated copy in its place.
        ApplicationWrapper.getInstance().clearUser(getContext());
        ApplicationWrapper.getInstance().saveUser(getContext(), user, "client", true);
    }
}
