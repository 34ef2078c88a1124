/*
 * Shows an indeterminate progress dialog with a fixed message while work runs.
 */
package com.scanlibrary.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A progress spinner with a message, which the user cannot cancel.
 */
@SuppressWarnings("deprecation")
public class ProgressDialogFragment extends DialogFragment {

    public String message;

    public ProgressDialogFragment(String message) {
        this.message = message;
        // Back presses and outside taps do not close it, so the code that showed it has to dismiss
        // it when the work ends.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
