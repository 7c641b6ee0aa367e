/*
 * Shows a two-item list, camera then gallery, and passes the chosen source to the listener as a
 * code.
 */
package com.nortator.funpin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nortator.base.callback.SourceSelectListener;
import com.nortator.funpin.R;

/**
 * Asks where a picture comes from: camera (-20000) or gallery (-30000).
 */
public class PhotoPickerDialog extends DialogFragment {

    private SourceSelectListener listener;

    public void setOnSelectListener(SourceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.picker_camera), getString(R.string.picker_gallery)};
        return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Which is the index of the tapped item: 0 (camera) gives -20000, and any other
                // index gives -30000. Without a listener, the tap only closes the list, since an
                // item list dismisses itself when tapped.
                if (listener != null) listener.onSelect(which == 0 ? -20000 : -30000);
            }
        }).create();
    }
}
