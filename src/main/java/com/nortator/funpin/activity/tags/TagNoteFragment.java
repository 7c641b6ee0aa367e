/*
 * Lets the user pick tags for notes through a TagsFrameLayout whose adapter holds every stored
 * tag, with getChosenTags as the starting selection. The frame calls back through
 * CreateTagsListener: a submitted name becomes a new selected tag, a reorder is saved as
 * positions, and a confirm writes the choice to the getNoteIds notes, posts a taglist event and
 * slides the frame out. The activity finishes when the slide animation ends.
 */
package com.nortator.funpin.activity.tags;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Tag;
import com.nortator.funpin.database.values.CompatNote;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tag picker over one note (GNID; NOTE: the note as JSON, whose taglist starts selected): a
 * confirm gives the note the chosen tags, and the picker slides out.
 */
public class TagNoteFragment extends BaseFragment implements TagsFrameLayout.CreateTagsListener, Animation.AnimationListener {

    protected NoteDatabase database;
    protected TagsFrameLayout frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // database must be set before the adapter is filled, since every listener callback reaches
        // the tag DAO through it.
        database = new NoteDatabase(getContext());
        frame = new TagsFrameLayout(getContext());
        frame.setCreateTagsListener(this);
        frame.getAdapter().setTags(database.getTagDao().findAll(), getChosenTags());
        return frame;
    }

    protected List<ValueTag> getChosenTags() {
        return parseTags(JSON.parseObject(getArguments().getString("argument.nortator.Funpin.NOTE"), CompatNote.class).taglist);
    }

    protected List<String> getNoteIds() {
        return Collections.singletonList(getArguments().getString("argument.nortator.Funpin.GNID"));
    }

    /**
     * Null or empty input gives an empty list, so a note without tags starts with nothing
     * selected.
     */
    static List<ValueTag> parseTags(String taglist) {
        return TextUtils.isEmpty(taglist) ? new ArrayList<ValueTag>() : JSON.parseArray(taglist, ValueTag.class);
    }

    @Override
    public void onTagsUpdated(List<Tag> tags) {
        database.getTagDao().savePositions(tags);
    }

    @Override
    public boolean onNameSubmitted(String name) {
        if (TextUtils.isEmpty(name)) return false;
        // The tag returned by the insert goes to addTag, which also selects it.
        frame.getAdapter().addTag(database.getTagDao().insert(name));
        return true;
    }

    @Override
    public void onTagsConfirmed(List<ValueTag> tagValues) {
        database.getTagDao().tagNotes(tagValues, getNoteIds());
        EventDispatcher.getDefault().post(new NoteEvent(NoteEvent.CODE_TAGLIST));
        onCancel();
    }

    @Override
    public void onCancel() {
        // isHiding keeps the slide from starting twice, for example a confirm followed by a back
        // press during the animation.
        if (!frame.isHiding()) frame.slideOut(this);
    }

    @Override
    public boolean allowBackPressed() {
        // Back first closes the bottom panel if it is shown, and otherwise starts the slide out;
        // false is returned each time, so finishing waits for onAnimationEnd.
        if (!frame.hideBottomIfShown()) onCancel();
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment may already be detached when the animation ends.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
