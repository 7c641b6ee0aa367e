/*
 * Binds Note objects into the rows of the search list on top of BGARecyclerViewAdapter. fillData
 * sets the title and summary, highlighting the current key through TextViewUtils when
 * notifyhightLight has set one. It also shows the note's image through Fresco when a URL exists,
 * and picks the menu icon from the note's privacy value. The menu icon is registered as a
 * clickable child. The class is abstract and used by subclassing; SearchFragment's subclass
 * supplies footerClick.
 */
package com.nortator.funpin.search;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.Main.BGAViewHolderHelper;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.models.Note;

import nortator.com.utilslibrary.tangxin_package.TextViewUtils;

public abstract class SearchRecyclerAdapber extends BGARecyclerViewAdapter<Note> {
    /**
     * Scratch fields overwritten on every bind; mKey is the highlight key shared by all rows.
     */
    String mTitle;
    String mSummary;
    String mKey;
    public   SearchRecyclerAdapber(RecyclerView recyclerView, int itemLayoutId){
        super(recyclerView,itemLayoutId);
        // A null key means rows bind without highlighting until notifyhightLight is called.
        mKey =null;

    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        // Registers the menu icon's id so its taps reach the item-child click listener along with
        // the row position.
        viewHolderHelper.setItemChildClickListener(R.id.imageview_item_note_menu);

    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, Note note) {
        mTitle = note.getTitle();
        mSummary = note.getSummary();
        // An empty or null key takes the plain branch, so the title is shown unhighlighted.
        if (!TextUtils.isEmpty(mKey)) {
            Logger.e(mKey, mTitle);
            SpannableString spannableStringTitle = TextViewUtils.HightLightKeyString(mKey, mTitle);
            bgaViewHolderHelper.setText(R.id.textview_item_note_title, spannableStringTitle);
        } else {
            mKey =null;
            bgaViewHolderHelper.setText(R.id.textview_item_note_title, mTitle);
        }

        TextView textViewSummary = (TextView)bgaViewHolderHelper.getView(R.id.textview_item_note_summary);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) bgaViewHolderHelper.getView(R.id.imageview_item_note);

        // Worked case: a note with no image object or an empty URL gets a 5-line summary and no
        // image; a note with a URL gets a 2-line summary and the image view.
        if (note.getImages() == null || TextUtils.isEmpty(note.getImages().getUrl())) {
            textViewSummary.setMaxLines(5);
            simpleDraweeView.setVisibility(View.GONE);
        } else {

            textViewSummary.setMaxLines(2);
            simpleDraweeView.setVisibility(View.VISIBLE);
            // Animated images start playing on their own once loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(note.getImages().getUrl()))//设置uri
                    .setAutoPlayAnimations(true)
                    .build();

            //设置Controller
            simpleDraweeView.setController(controller);
        }
        textViewSummary.setText (Html.fromHtml(note.getSummary ()));
        if (!TextUtils.isEmpty(mKey)) {
            // The highlighted summary is built from the raw summary text, while the plain branch
            // renders it as HTML.
            SpannableString spannableStringSummary = TextViewUtils.HightLightKeyString(mKey, mSummary);
            textViewSummary.setText(spannableStringSummary);
        } else {
            mKey = null;
            textViewSummary.setText(Html.fromHtml(mSummary));
        }

        AppCompatImageView appCompatImageView = (AppCompatImageView) bgaViewHolderHelper.getView(R.id.imageview_item_note_menu);
        // Notes marked Note.PUBLYC_PRIVACY get the privacy variant of the menu icon.
        if(note.getPublyc()==Note.PUBLYC_PRIVACY)
        {
            appCompatImageView.setImageResource(R.mipmap.note_menu_privacy);
        }else {
            appCompatImageView.setImageResource(R.mipmap.note_menu);
        }


    }

    /**
     * Only stores the key; rows bound after this call use it. SearchFragment calls it right after
     * setDatas.
     */
    public void notifyhightLight(String key){
        this.mKey=key;
    }
}
