/*
 * Screen for writing a new note, with a title field, a content field and a finish button whose
 * icon tracks whether any content has been typed. A text watcher switches the finish icon between
 * close and done and records the chosen drawable in the view's tag, and the click handler reads
 * that tag back to decide between leaving and saving. Saving goes through the inherited presenter
 * with the trimmed title and content and public privacy. On first use a clipboard hint is shown
 * and the title, privacy box, undo and revert views are hidden.
 */
package com.nortator.funpin.Note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Main.MainFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.data.local.SharePreferenceInfo;
import com.nortator.funpin.fragment.BaseFragment;
import com.nortator.okmemo.noterealm.models.Note;

public class NotAddFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatImageView mAppCompatImageViewFinish;
    private AppCompatImageView mAppCompatImageViewHint;
    private AppCompatImageView mAppCompatImageViewTag;
    private AppCompatImageView mAppCompatImageViewUndo;
    private AppCompatImageView mAppCompatImageViewRevert;
    private AppCompatEditText mEditTextTitle;
    private AppCompatEditText mEditTextContent;
    private AppCompatCheckBox mCheckBoxPrivacy;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_note_add;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Binds every view before any listener is attached; the watcher and click handler below
        // dereference these fields.
        mAppCompatImageViewFinish = (AppCompatImageView) view.findViewById(R.id.imageview_note_add_done);  //完成,保存
        mAppCompatImageViewHint = (AppCompatImageView) view.findViewById(R.id.imageview_note_add_hint);
        mAppCompatImageViewTag = (AppCompatImageView) view.findViewById(R.id.imageview_note_rich_eidt_tag);
        mAppCompatImageViewUndo = (AppCompatImageView) view.findViewById(R.id.imageview_note_rich_eidt_undo);
        mAppCompatImageViewRevert = (AppCompatImageView) view.findViewById(R.id.richeditor_note_rich_eidt);
        mEditTextTitle = (AppCompatEditText) view.findViewById(R.id.edittext_note_rich_edit_title);
        mEditTextContent = (AppCompatEditText) view.findViewById(R.id.richeditor_note_content);
        mCheckBoxPrivacy = (AppCompatCheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_privacy);

        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, including one cleared back to nothing, shows close and brings
                // back the hint; any text shows done and hides the hint.
                if (TextUtils.isEmpty(s)) {
                    mAppCompatImageViewFinish.setImageResource(R.mipmap.close);
                    // The drawable id is kept in the tag because the click handler cannot read an
                    // image resource back from the view itself.
                    mAppCompatImageViewFinish.setTag(R.mipmap.close);
                    mAppCompatImageViewHint.setVisibility(View.VISIBLE);
                } else {
                    mAppCompatImageViewFinish.setImageResource(R.mipmap.done);
                    mAppCompatImageViewFinish.setTag(R.mipmap.done);
                    mAppCompatImageViewHint.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAppCompatImageViewFinish.setOnClickListener(this);
        mAppCompatImageViewHint.setOnClickListener(this);
        mAppCompatImageViewTag.setOnClickListener(this);
        mAppCompatImageViewUndo.setOnClickListener(this);
        mAppCompatImageViewRevert.setOnClickListener(this);

        // Seeds the tag to match the empty starting content; onTextChanged has not fired yet, so
        // without this getTag() is null and the int cast in getImageViewFinishSrcRes throws
        // NullPointerException on unboxing.
        mAppCompatImageViewFinish.setTag(R.mipmap.close);

        // The first-use flag is read under MainFragment's canonical name, with true passed as the
        // default.
        boolean isFirst = mDefaultSP.getBoolean(MainFragment.class.getCanonicalName(), true);
        if (isFirst) {
            mAppCompatImageViewHint.setImageResource(R.mipmap.clipboard);
            mAppCompatImageViewHint.setVisibility(View.VISIBLE);
            mAppCompatImageViewTag.setVisibility(View.VISIBLE);
            mEditTextTitle.setVisibility(View.GONE);
            mCheckBoxPrivacy.setVisibility(View.GONE);
            mAppCompatImageViewUndo.setVisibility(View.INVISIBLE);
            mAppCompatImageViewRevert.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void addNoteLocal(String gnid) {
        Logger.e("回调了NotAddFragment 中的 addNoteLcal");
        Intent intent = new Intent();
        intent.putExtra("gnid", gnid);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    @Override
    public void updateNoteLocal(String gnid) {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();
    }

    @Override
    public void updateNoteLocalPrivacy(int privacy) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The hint and tag icons share one path: on empty content they fill in the sample
            // note, otherwise they save.
            case R.id.imageview_note_add_hint:
            case R.id.imageview_note_rich_eidt_tag:
                if (TextUtils.isEmpty(mEditTextContent.getText().toString())) {
                    // setText fires the watcher, so the finish tag becomes done and a later finish
                    // click saves instead of leaving.
                    mEditTextContent.setText(R.string.first_note_content);
                    // Puts the caret after the inserted sample text so typing continues at its
                    // end.
                    mEditTextContent.setSelection(mEditTextContent.getText().length());
                    mAppCompatImageViewHint.setImageResource(R.mipmap.point_to_save);
                } else {
                    getAndAddNote();
                }
                break;
            case R.id.imageview_note_add_done:
                // Close means nothing was typed, so the screen is left without saving.
                if (getImageViewFinishSrcRes() == R.mipmap.close) {
                    getActivity().onBackPressed();
                } else {
                    getAndAddNote();
                }
            default:
                break;
        }
    }

    /**
     * Returns the drawable id last stored in the finish view's tag, either close or done.
     */
    private int getImageViewFinishSrcRes() {
        return (int) mAppCompatImageViewFinish.getTag();
    }

    private void getAndAddNote() {
        Logger.e("getAndAddNote");
        // On the app's first launch the title is overwritten with the stock first-note title
        // before saving.
        boolean isFirstEnterApp = SharePreferenceInfo.isFirstEnterApp(getContext());
        if (isFirstEnterApp) {
            mEditTextTitle.setText(getString(R.string.first_note_title));
        }
        mNotePresenter.addNoteLocal(mEditTextTitle.getText().toString().trim(), mEditTextContent.getText().toString().trim(), Note.PUBLYC_PRIVACY, getUserName());
    }
}
