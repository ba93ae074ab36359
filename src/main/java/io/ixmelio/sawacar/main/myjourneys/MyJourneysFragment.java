/*
 * Shows the my-journeys layout with no presenter and no setup after inflation; instances come from
 * the getNewInstance factory.
 */
package io.ixmelio.sawacar.main.myjourneys;

import android.view.View;

import com.sellenex.architecture.core.BasePresenter;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.bases.MainFragment;

public class MyJourneysFragment extends MainFragment {
    public static MyJourneysFragment getNewInstance() {
        return new MyJourneysFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_journeys;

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
