/*
 * Base for fragments that notify one optional listener each time they start, so the host can react
 * once the fragment becomes visible.
 */
package io.ixmelio.sawacar.bases;

import com.sellenex.architecture.core.BaseFragment;
import com.sellenex.architecture.core.BasePresenter;

public abstract class MainFragment<P extends BasePresenter> extends BaseFragment<P> {

    private OnMainFragmentListener mOnMainFragmentListener;

    /**
     * Replaces any earlier listener; passing null stops the notifications, because onStart checks
     * for null first.
     */
    public void setOnMainFragmentListener(OnMainFragmentListener listener) {
        mOnMainFragmentListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mOnMainFragmentListener != null) {
            mOnMainFragmentListener.onMainFragmentViewStart();
        }
    }

    /**
     * Notified when the fragment starts.
     */
    public interface OnMainFragmentListener {
        void onMainFragmentViewStart();
    }


}
