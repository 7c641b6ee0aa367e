/*
 * Lists the titles of the notes under one tag. The TAG argument is parsed back into a ValueTag,
 * the tag DAO returns that tag's notes, and their titles fill a plain list under a header that
 * names the tag and gives its note count.
 */
package com.nortator.funpin.activity.tags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.ValueTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one tag (TAG: a JSON ValueTag, as the editor and quick collect take it), newest first.
 */
public class TagDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tags_detail, container, false);
        ValueTag tag = JSON.parseObject(getArguments().getString("argument.nortator.Funpin.TAG"), ValueTag.class);
        List<String> titles = new ArrayList<>();
        // Titles keep the order that findNotes returns, and titles.size() is the count shown in
        // the header, so the header and the list always agree.
        for (Note note : new NoteDatabase(getContext()).getTagDao().findNotes(tag)) titles.add(note.getTitle());
        ((TextView) view.findViewById(R.id.base_title)).setText(getString(R.string.tags_detail_title, tag.tname, titles.size()));
        ((ListView) view.findViewById(R.id.base_list)).setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        return view;
    }
}
