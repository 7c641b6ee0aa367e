package com.nortator.funpin.activity.detail;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nortator.funpin.activity.WebFragment;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;

/**
 * The note reader: read.html shows the note's title (from the store, by gnid) and the HTML that
 * DetailActivity.createIntent left in the "FunpinNote" preferences.
 */
public class ReadFragment extends WebFragment {

    @Override
    protected void onPageLoaded(String url) {
        if (!url.equals(getArguments().getString("funpin.Argument.URL"))) return;
        Note note = new NoteDatabase(getContext()).getNoteDao().findByGnid(getArguments().getString("argument.nortator.Funpin.GNID"));
        String text = getContext().getSharedPreferences("FunpinNote", Context.MODE_PRIVATE).getString("detail", null);
        JSONObject json = new JSONObject();
        json.put("title", note == null ? "" : note.getTitle());
        json.put("content", text != null || note == null ? text : note.getContent());
        webView.loadUrl("javascript:show(" + json.toJSONString() + ")");
    }
}
