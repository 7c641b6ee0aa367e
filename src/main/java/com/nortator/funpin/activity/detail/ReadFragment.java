/*
 * Places the inherited WebView under fragment_read's own views and waits for the page at the URL
 * argument to finish loading. It then calls the page's show() with a JSON object of title and
 * content, taking the content from the store by gnid or from the saved preference text. The Edit
 * button sends the line, the gnid and that same content to the editor, and an OK result runs the
 * fill again so the saved changes appear without reloading the page.
 */
package com.nortator.funpin.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.WebFragment;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;

/**
 * The note reader: read.html shows the note's title and HTML from the store, by gnid, or else the HTML that
 * DetailActivity.createIntent left in the "FunpinNote" preferences. Edit hands the note shown to the editor;
 * after Save the reader shows it again.
 */
public class ReadFragment extends WebFragment implements View.OnClickListener {

    private String content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_read, container, false);
        // Index 0 adds the WebView first, so it is drawn beneath the layout's other children, such
        // as the edit button.
        view.addView(super.onCreateView(inflater, container, savedInstanceState), 0);
        view.findViewById(R.id.app_edit).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onPageLoaded(String url) {
        // Any other URL that finishes loading is ignored, so only the argument's own page is
        // filled.
        if (!url.equals(getArguments().getString("funpin.Argument.URL"))) return;
        Note note = new NoteDatabase(getContext()).getNoteDao().findByGnid(getArguments().getString("argument.nortator.Funpin.GNID"));
        String text = getContext().getSharedPreferences("FunpinNote", Context.MODE_PRIVATE).getString("detail", null);
        // Example: with no stored note, the title sent is "" and the content is the "detail"
        // preference, which is null when that key is missing.
        content = note == null ? text : note.getContent();
        JSONObject json = new JSONObject();
        json.put("title", note == null ? "" : note.getTitle());
        json.put("content", content);
        // The JSON text is passed straight in as show()'s argument, so the page must define a
        // global show function.
        webView.loadUrl("javascript:show(" + json.toJSONString() + ")");
    }

    @Override
    public void onClick(View view) {
        // content holds what onPageLoaded chose last, and it is still null if the page has not
        // finished loading.
        startActivityForResult(EditorActivity.createNoteIntent(getContext(), getArguments().getInt("argument.nortator.Funpin.LINE"),
                getArguments().getString("argument.nortator.Funpin.GNID"), content), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not the request code; the note is read from the store again
        // and re-sent to the same page.
        if (resultCode == Activity.RESULT_OK) onPageLoaded(getArguments().getString("funpin.Argument.URL"));
    }
}
