// Part of the RxPaparazzo replacement (not served by any registry): a fragment without a view, added
// to the asking screen, that starts the camera or gallery app for a result and hands the answer on.
package com.miguelbcr.ui.rx_paparazzo.internal.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ResultFragment extends Fragment {
    public static final String TAG = "rx_paparazzo_result";
    private static final int REQUEST_CODE = 0x5050;

    public interface Listener {
        void onResult(int resultCode, Intent data);
    }

    private Listener listener;

    /** Call once the fragment is added. */
    public void start(Intent intent, Listener listener) {
        this.listener = listener;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }
}
