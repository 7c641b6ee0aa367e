/*
 * Loads the note for the gnid argument through the presenter and copies its title, HTML content
 * and privacy into the form. The done icon then updates that note, adds a new one, or closes when
 * both fields are blank. The presenter answers through addNoteLocal or updateNoteLocal, and both
 * set RESULT_OK with the gnid and finish the activity. Whether mNote was found in onViewCreated
 * decides which presenter call onClick makes.
 */
package com.nortator.funpin.Note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortator.funpin.R;
import com.nortator.funpin.fragment.BaseFragment;
import com.nortator.okmemo.noterealm.models.Note;

/**
 * Editor for a new note, or for the note of the gnid given. Done saves it through the presenter
 * and returns its gnid under "gnid"; a checked privacy box makes the note private.
 */
public class NoteRichEditFragment extends BaseFragment implements View.OnClickListener {
    private EditText mTitle;
    private EditText mContent;
    private CheckBox mPrivacy;
    private Note mNote;

    /**
     * The gnid goes into the arguments and is read back in onViewCreated to look up the note.
     */
    public static Fragment newInstance(String gnid) {
        NoteRichEditFragment fragment = new NoteRichEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gnid", gnid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_note_add;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (EditText) view.findViewById(R.id.edittext_note_rich_edit_title);
        mContent = (EditText) view.findViewById(R.id.richeditor_note_content);
        mPrivacy = (CheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_privacy);
        // The shared add-note layout also has a hint image and a tag image; both are hidden, so
        // the done icon is the only action left.
        view.findViewById(R.id.imageview_note_add_hint).setVisibility(View.GONE);
        view.findViewById(R.id.imageview_note_rich_eidt_tag).setVisibility(View.GONE);
        ImageView done = (ImageView) view.findViewById(R.id.imageview_note_add_done);
        done.setImageResource(R.mipmap.done);
        done.setOnClickListener(this);
        // When the presenter finds no note, mNote stays null and the fields keep their layout
        // defaults, so onClick treats the edit as a new note.
        mNote = mNotePresenter.queryNoteForId(getArguments().getString("gnid"));
        if (mNote != null) {
            mTitle.setText(mNote.getTitle());
            // The stored HTML becomes styled text here, and onClick turns it back with
            // Html.toHtml, so the saved markup need not match the original text exactly.
            mContent.setText(Html.fromHtml(mNote.getContent()));
            mPrivacy.setChecked(mNote.getPublyc() == Note.PUBLYC_PRIVACY);
        }
    }

    @Override
    public void onClick(View v) {
        String title = mTitle.getText().toString().trim();
        // A checked box maps to PUBLYC_PRIVACY and an unchecked one to PUBLYC_PUBLIC.
        int publyc = mPrivacy.isChecked() ? Note.PUBLYC_PRIVACY : Note.PUBLYC_PUBLIC;
        // An existing note is updated even when both fields are now blank, and its images are
        // passed on as they were.
        if (mNote != null) {
            mNotePresenter.updateNoteLocal(mNote.getGnid(), title, Html.toHtml(mContent.getText()), publyc, mNote.getImages());
        } else if (TextUtils.isEmpty(mContent.getText().toString().trim()) && TextUtils.isEmpty(title)) {
            // A new note with a blank title and blank content is not stored, and the activity
            // closes without setResult being called.
            getActivity().finish();
        } else {
            mNotePresenter.addNoteLocal(title, Html.toHtml(mContent.getText()), publyc, getUserName());
        }
    }

    /**
     * Both callbacks end the same way, so a new note's gnid reaches the caller just as an edited
     * note's does.
     */
    @Override
    public void addNoteLocal(String gnid) {
        updateNoteLocal(gnid);
    }

    @Override
    public void updateNoteLocal(String gnid) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("gnid", gnid));
        getActivity().finish();
    }

    /**
     * Left empty: the privacy choice already travels in the publyc argument of the add and update
     * calls.
     */
    @Override
    public void updateNoteLocalPrivacy(int publyc) {
    }
}
