/*
 * RecyclerView adapter that shows the content of each Clipboard entry in one row. The list is held
 * by reference, so the fragment that passes it in shares it and sees removals made here. Removing
 * a single row changes only the list; clearing all rows also clears the database through
 * ClipboardPresenter. Row holders implement ItemTouchHelperViewHolder, and their onItemClear turns
 * a row red.
 */
package com.nortator.funpin.Clipboard;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Clipboard.helper.ItemTouchHelperViewHolder;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.models.Clipboard;

import java.util.List;

/**
 * 剪切板列表适配器
 */
public class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.CViewHolder> {
    private List<Clipboard> list;
    ClipboardPresenter mClipboardPresenter;

    public ClipboardAdapter(List<Clipboard> list, ClipboardPresenter clipboardPresenter) {
        this.list = list;
        mClipboardPresenter = clipboardPresenter;
    }

    /**
     * Swaps the backing list without notifying; the caller must notify for the rows to redraw.
     */
    public void setDatas(List<Clipboard> list) {
        this.list = list;
    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("onCreateViewHolder()");
        // Inflating with no parent drops the layout root's params, so full width and wrapped
        // height are set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clipboard, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        return new CViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CViewHolder holder, int position) {
        Logger.e("onBindViewHolder()");
        holder.itemContent.setText(list.get(position).getContent());
        // A recycled row may still be red from onItemClear; rows start with no background.
        holder.itemView.setBackgroundResource(0);
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public Clipboard getItem(int position) {
        return list.get(position);
    }

    /**
     * Removes only the displayed row; the fragment deletes the stored entry separately.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void removeAllItem() {
        // Removing the list from itself empties it, and the presenter clears the database as well.
        list.removeAll(list);
        mClipboardPresenter.clearAllData();
        notifyDataSetChanged();
    }


    /**
     * Holds the content text and the private and public buttons; ItemTouchHelperCallback looks the
     * same views up by id to toggle them during a swipe.
     */
    public class CViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private AppCompatTextView itemContent;
        private AppCompatImageButton itemPrivate;
        private AppCompatImageButton itemPublic;

        public CViewHolder(View itemView) {
            super(itemView);
            itemContent = (AppCompatTextView) itemView.findViewById(R.id.textview_item_clipboard_content);
            itemPrivate = (AppCompatImageButton) itemView.findViewById(R.id.textview_item_clipboard_private);
            itemPublic = (AppCompatImageButton) itemView.findViewById(R.id.textview_item_clipboard_public);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            Logger.e("onItemClear called");
            // postInvalidate requests a redraw and may be called off the UI thread.
            itemView.setBackgroundColor(Color.RED);
            itemView.postInvalidate();
        }
    }
}
