/*
 * Defines the four roles of the wallet screen and how they talk to each other. The view forwards
 * user actions to the presenter, and the presenter asks the repository for work. The repository
 * reports results back through the presenter callback, which the presenter turns into view
 * updates.
 */
package io.ixmelio.sawacar.main.wallet;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

public class WalletContract {

    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {
        void showLoadingIndication(boolean isLoading);
        void displayError(String message);
        void setCreditFirst(boolean isCreditFirst);
        /**
         * Receives the balance already converted to text, not as a number.
         */
        void onWalletValueLoaded(String walletValue);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {
        void onViewsAndDataInitialized();
        void onStart();
        void setCreditFirst(boolean isCreditFirst);
    }
    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void updateCreditPref(boolean val);
        void getWalletValue();

    }

    public interface PresenterCallback extends BasePresenterCallback {
        void onCreditPrefUpdated();
        void onWalletValueLoaded(String walletValue);
    }
}
