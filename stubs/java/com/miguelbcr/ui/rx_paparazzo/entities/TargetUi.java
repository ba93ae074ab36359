// Part of the RxPaparazzo replacement (not served by any registry): the Activity or Fragment that
// asked for an image, and the Activity and FragmentManager that serve it.
package com.miguelbcr.ui.rx_paparazzo.entities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class TargetUi {
    private final Object ui;

    public TargetUi(Object ui) {
        this.ui = ui;
    }

    public Object ui() {
        return ui;
    }

    public FragmentActivity activity() {
        return ui instanceof Fragment ? ((Fragment) ui).getActivity() : (FragmentActivity) ui;
    }

    public FragmentManager fragmentManager() {
        return activity().getSupportFragmentManager();
    }
}
