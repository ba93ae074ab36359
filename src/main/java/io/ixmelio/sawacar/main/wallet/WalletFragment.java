/*
 * Shows the wallet balance and a switch for the credit-first preference, and hands every switch
 * change to its presenter. Views are bound in initializeViewsAndData, and each onStart asks the
 * presenter to refresh. The presenter then calls back to show progress, errors, the stored switch
 * state and the balance.
 */
package io.ixmelio.sawacar.main.wallet;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;

public class WalletFragment extends MainFragment<WalletPresenter> implements WalletContract.ViewCallback<WalletPresenter> , CompoundButton.OnCheckedChangeListener {

    public Switch creditFirst;
    public ProgressBar progressBar;
    public TextView walletValueTV;

    public static WalletFragment getNewInstance() {
        return new WalletFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.wallet_fragment;
    }

    @Override
    public WalletPresenter setUpPresenter() {
        return new WalletPresenter(getContext());
    }

    @Override
    protected void initializeViewsAndData(View view) {
        Log.v("Wallet","Checked");
        creditFirst = view.findViewById(R.id.creditFirst);
        progressBar = view.findViewById(R.id.progress_bar);
        walletValueTV = view.findViewById(R.id.walletValueTV);
        // The listener is attached after binding, so later setChecked calls from the presenter
        // also reach onCheckedChanged whenever they change the switch state.
        creditFirst.setOnCheckedChangeListener(this);
    }

    @Override
    public void showLoadingIndication(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayError(String message) {
        if(getContext() != null)
            Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setCreditFirst(boolean isCreditFirst) {
        creditFirst.setChecked(isCreditFirst);
    }

    @Override
    public void onWalletValueLoaded(String walletValue) {
        // Places the balance text, such as "25.0" or "0", into the currency format string resource
        // as its argument.
        walletValueTV.setText(getContext().getResources().getString(R.string.currency_egypt_placeHolder,walletValue));

    }


    @Override
    public void onStart() {
        super.onStart();
        // The refresh runs on every start, so returning to the screen re-reads both the stored
        // preference and the balance.
        getPresenter().onStart();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Log.v("Wallet","Checked ???>>>:" + isChecked);
        getPresenter().setCreditFirst(isChecked);
    }
}
