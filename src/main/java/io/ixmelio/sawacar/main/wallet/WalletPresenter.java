/*
 * Coordinates the wallet screen. On start it sets the switch from the locally stored user and asks
 * the repository for the balance. On a switch change it shows progress and asks the repository to
 * save the preference. Repository results come back through the callback methods and are passed on
 * to the view.
 */
package io.ixmelio.sawacar.main.wallet;

import android.content.Context;

import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.ApplicationWrapper;

public class WalletPresenter extends Presenter<WalletFragment, WalletRepository>
		implements WalletContract.Presenter<WalletFragment, WalletRepository>, WalletContract.PresenterCallback {


	/**
	 * Set in onStart from the locally stored user; null until then.
	 */
	User user = null;
	public WalletPresenter(Context context) {
		super(context);
	}


	@Override
	protected WalletRepository setUpRepository() {
		return new WalletRepository(getContext());
	}

	@Override
	public void onError(CoreError coreError) {
        getViewCallback().displayError(coreError.getMessage());
        getViewCallback().showLoadingIndication(false);
        // Re-reads the stored user rather than the field, so after any failure the switch shows
        // the value last saved locally.
        getViewCallback().setCreditFirst(ApplicationWrapper.getInstance().getUser(getContext()).isCreditFirst());
	}

	@Override
	public void onViewDestroyed() {

	}

	@Override
	public void onViewsAndDataInitialized() {

	}

	@Override
	public void onStart() {
		user = ApplicationWrapper.getInstance().getUser(getContext());
		getViewCallback().setCreditFirst(user.isCreditFirst());
		getRepository().getWalletValue();
	}

	@Override
	public void setCreditFirst(boolean isCreditFirst) {
		// The progress bar is hidden by onCreditPrefUpdated; on failure onError shows a message,
		// hides it and sets the switch back to the stored value.
		getViewCallback().showLoadingIndication(true);
		getRepository().updateCreditPref(isCreditFirst);

	}

	@Override
	public void onCreditPrefUpdated() {
		getViewCallback().showLoadingIndication(false);
	}

	@Override
	public void onWalletValueLoaded(String walletValue) {
        getViewCallback().onWalletValueLoaded(walletValue);
	}

}
