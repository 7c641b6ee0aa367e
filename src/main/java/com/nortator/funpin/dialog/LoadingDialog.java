/*
 * Shows an indeterminate progress dialog whose text is passed in through create.
 */
package com.nortator.funpin.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner with a message, shown while work runs.
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog create(String message) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        // The message rides in the fragment arguments, so it is still there when the system
        // recreates the fragment and calls onCreateDialog again.
        dialog.setArguments(args);
        return dialog;
    }

    public static LoadingDialog newInstance(String message) {
        // Same as create.
        return create(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }
}
