/*
 * Shows the payment-method layout with no presenter and no setup after inflation; instances come
 * from the getNewInstance factory.
 */
package io.ixmelio.sawacar.main.paymentmethods;

import android.view.View;

import com.sellenex.architecture.core.BasePresenter;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;

public class PaymentMethodsFragment extends MainFragment {
    public static PaymentMethodsFragment getNewInstance() {
        return new PaymentMethodsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_payment_method;
    }

    @Override
    public BasePresenter setUpPresenter() {
        // Null means the screen runs without any presenter.
        return null;
    }

    @Override
    protected void initializeViewsAndData(View view) {

    }
}
