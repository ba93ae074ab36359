/*
 * Shows an alert whose message is the "title" string of the argument bundle. The positive button
 * starts MapsActivity with that same bundle as its extras and then dismisses the dialog; the
 * negative button adds no action of its own.
 */
package io.ixmelio.sawacar.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.map.MapsActivity;

public class NewNotificationDialog extends DialogFragment {

    /**
     * The bundle becomes the fragment's arguments; the shown text comes from its "title" key and
     * the whole bundle is later forwarded to MapsActivity.
     */
    public static NewNotificationDialog newInstance(String message, Bundle data) {
        NewNotificationDialog fragment = new NewNotificationDialog();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getArguments is used without a null check, so the dialog must be created through
        // newInstance with a non-null bundle.
        builder.setMessage(getArguments().getString("title"))
                .setPositiveButton(R.string.open_request, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mapIntent = new Intent(getActivity(), MapsActivity.class);
                        // Every argument, not only "title", is copied into the map screen's
                        // extras.
                        mapIntent.putExtras(getArguments());
                        startActivity(mapIntent);
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.dont_open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                    }
                });


        return builder.create();
    }
}
