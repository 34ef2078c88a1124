/*
 * Shows an alert with a title, a message and one positive button. Tapping the button dismisses the
 * fragment.
 */
package com.scanlibrary.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with a title and one button that closes it.
 */
@SuppressWarnings("deprecation")
public class SingleButtonDialogFragment extends DialogFragment {

    /**
     * A string resource id, as the int form of setPositiveButton expects, not literal text.
     */
    protected int positiveButtonTitle;
    protected String message;
    protected String title;

    public SingleButtonDialogFragment(int positiveButtonTitle, String message, String title, boolean isCancelable) {
        this.positiveButtonTitle = positiveButtonTitle;
        this.message = message;
        this.title = title;
        // When false, back presses and outside taps cannot close the dialog, and only the button
        // can.
        setCancelable(isCancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the fragment, not just the dialog, also removes it from the
                        // fragment manager.
                        dismiss();
                    }
                })
                .create();
    }
}
