/*
 * Provides the fragment transaction helpers shared by the screen controllers, all targeting the
 * fl_container view. Each controller must also supply its own reset and displayView.
 */
package io.ixmelio.sawacar.managers;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellenex.architecture.core.BaseFragment;

import io.ixmelio.sawacar.R;

public abstract class BaseFragmentsController {

    public abstract void reset();

    public abstract void displayView(AppCompatActivity appCompatActivity, int fragment, Object... objects);

    public void addFragment(FragmentManager fragmentManager, BaseFragment baseFragment, String TAG, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.fl_container, baseFragment, TAG);
        // The transaction gets a back-stack entry only when requested, which lets Back undo it.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void replaceFragment(FragmentManager fragmentManager, BaseFragment baseFragment
            , String TAG, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace removes the fragments already in the container before adding the new one, unlike
        // add, which stacks on top.
        fragmentTransaction.replace(R.id.fl_container, baseFragment, TAG);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public boolean popUpBackStack(FragmentManager fragmentManager, boolean now) {
        // On an empty back stack it does nothing and returns false. With now true the pop runs
        // immediately; otherwise it is queued.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            if (now)
                fragmentManager.popBackStackImmediate();
            else
                fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
