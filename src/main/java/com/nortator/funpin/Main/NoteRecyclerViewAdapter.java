/*
 * Binds Note objects into the item_note row layout on top of BGARecyclerViewAdapter's view holder
 * helper. Each row shows the title, an HTML summary, an optional animated image, and a menu icon
 * that reflects privacy. The menu icon is registered for item-child clicks.
 */
package com.nortator.funpin.Main;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.models.Note;

public abstract class NoteRecyclerViewAdapter  extends BGARecyclerViewAdapter<Note> {
    public NoteRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_note);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        // Registers the menu icon so taps on it are reported as item-child clicks.
        viewHolderHelper.setItemChildClickListener(R.id.imageview_item_note_menu);
    }
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, Note note) {
        // A null note is only logged with a stack trace, and the row keeps whatever the recycled
        // view already showed.
        if (note == null) {
            try {
                throw new Exception("note 不能为null");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("note 不能为Null");
            }
        }
        if (note != null) {
            bgaViewHolderHelper.setText(R.id.textview_item_note_title,note.getTitle());
            SimpleDraweeView simpleDraweeView=(SimpleDraweeView)bgaViewHolderHelper.getView(R.id.imageview_item_note);
            TextView textView=(TextView) bgaViewHolderHelper.getView(R.id.textview_item_note_summary);
            // Both branches set visibility and max lines because rows are recycled. An image
            // shortens the summary to 2 lines; without one it gets 5.
            if (note.getImages() != null&& !TextUtils.isEmpty(note.getImages().getUrl())){
                textView.setMaxLines(2);
                simpleDraweeView.setVisibility(View.VISIBLE);
                // setAutoPlayAnimations starts animated images, such as GIFs, as soon as they
                // load.
                DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(Uri.parse(note.getImages().getUrl())).setAutoPlayAnimations(true).build();
                simpleDraweeView.setController(draweeController);
            } else {
                textView.setMaxLines(5);
                simpleDraweeView.setVisibility(View.GONE);
            }
            // The summary is parsed as HTML, so its tags are rendered rather than shown as text.
            textView.setText(Html.fromHtml(note.getSummary()));
            AppCompatImageView appCompatImageView=(AppCompatImageView) bgaViewHolderHelper.getView(R.id.imageview_item_note_menu);
            if (note.getPublyc()==Note.PUBLYC_PRIVACY){
                appCompatImageView.setImageResource(R.mipmap.note_menu_privacy);
            }else {
                appCompatImageView.setImageResource(R.mipmap.note_menu);
            }
        }

    }

    /**
     * 获得加载更多时候表示下一页的数据的 sortby
     */
    public int getLastNoteSortby() {
        // Reads the last loaded note. With an empty list this calls get(-1) and throws, so it
        // needs at least one item.
        return mDatas.get(mDatas.size() - 1).getSortby();
    }
}
