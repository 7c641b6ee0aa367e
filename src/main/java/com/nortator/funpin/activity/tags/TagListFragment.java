package com.nortator.funpin.activity.tags;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.database.values.ValueTag;

import java.util.List;

/**
 * The tag picker over the notes of LIST (a JSON array of gnids, the home batch bar's selection),
 * with TAG (a JSON ValueTag, or none) selected: a confirm gives every listed note the chosen tags.
 */
public class TagListFragment extends TagNoteFragment {

    @Override
    protected List<ValueTag> getChosenTags() {
        String tag = getArguments().getString("argument.nortator.Funpin.TAG");
        return parseTags(tag == null ? null : "[" + tag + "]");
    }

    @Override
    protected List<String> getNoteIds() {
        return JSON.parseArray(getArguments().getString("argument.nortator.Funpin.LIST"), String.class);
    }
}
