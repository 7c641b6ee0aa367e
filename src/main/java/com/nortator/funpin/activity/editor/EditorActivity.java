/*
 * Opens the editor and chooses its fragment. If an id is present, NoteEditorFragment gets the id
 * and line. With no id, a logged-in user gets TagEditorFragment with the tag, and anyone else gets
 * LoginRequiredFragment. createNoteIntent stores the text in "FunpinNote" under "editor" beside
 * the line and id extras. createTagIntent sets only a tag, so it always takes the no-id branch.
 */
package com.nortator.funpin.activity.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortator.base.activity.SingleActivity;
import com.nortator.funpin.R;
import com.nortator.utils.AppPrefs;

public class EditorActivity extends SingleActivity {

  /* part 1: intents */

	public static Intent createTagIntent (Context context, String tag) {

		Intent intent = new Intent(context, EditorActivity.class);
		intent.putExtra("extra.nortator.Funpin.TAG", tag);
		return intent;
	}

	public static Intent createNoteIntent (Context context, int line, String id, String text) {

    SharedPreferences preferences = context.getSharedPreferences("FunpinNote", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("editor", text);
    // commit() is synchronous, so the text is saved before the intent is used.
    editor.commit();

    Intent intent = new Intent(context, EditorActivity.class);
    intent.putExtra("extra.nortator.Funpin.LINE", line);
    intent.putExtra("extra.nortator.Funpin.GNID", id);

		return intent;
	}

	@Override
	protected Fragment createFragment () {

    String id = getIntent().getStringExtra("extra.nortator.Funpin.GNID");
    Bundle arguments = new Bundle();
    Fragment fragment;

    // Both a missing and an empty id take the else branch.
    if (!TextUtils.isEmpty(id)) {

      /* part 2.1 : edit the note if an id is given */

      int line = getIntent().getIntExtra("extra.nortator.Funpin.LINE", -1);
      // A missing line extra becomes -1 here, not 0 as in DetailActivity.
      arguments.putString("argument.nortator.Funpin.GNID", id);
      arguments.putInt("argument.nortator.Funpin.LINE", line);

      fragment = new NoteEditorFragment();
      fragment.setArguments(arguments);

    } else {
      if (AppPrefs.isLoggedIn()) {

        /* part 2.2 : create a new note if no id is given and the user is logged in */

        arguments.putString("argument.nortator.Funpin.TAG", getIntent().getStringExtra("extra.nortator.Funpin.TAG"));
        // The tag is null when the intent was not built by createTagIntent.
        fragment = new TagEditorFragment();
        fragment.setArguments(arguments);

      } else {

        /* part 2.3 : the user is not logged in */
        fragment = new LoginRequiredFragment();
      }
    }

    return fragment;
	}

  /* part 3: replace default animation */

	@Override
	public void finish () {

		super.finish();
		// Passing 0 skips the enter animation of the activity underneath, and this page leaves
		// with activity_translate_bottom.
		overridePendingTransition(0, R.anim.activity_translate_bottom);
	}
}
