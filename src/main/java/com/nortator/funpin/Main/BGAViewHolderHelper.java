package com.nortator.funpin.Main;

import android.view.View;
import android.widget.TextView;

/**
 * Looks up the views of one row for the BGA adapters (Main and search); clicks on the registered
 * children go to the adapter's listener.
 */
public class BGAViewHolderHelper {
    private final View mItemView;
    private final View.OnClickListener mChildClickListener;

    public BGAViewHolderHelper(View itemView, View.OnClickListener childClickListener) {
        mItemView = itemView;
        mChildClickListener = childClickListener;
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(mChildClickListener);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public View getView(int viewId) {
        return mItemView.findViewById(viewId);
    }
}
