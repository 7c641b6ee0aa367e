/*
 * Picks which tag screen to show from the launching intent's extras, checked in a fixed order: a
 * non-empty list string wins, then a non-empty tag, then a GNID and note pair that must both be
 * non-empty. Each match copies its extras into one argument bundle under argument keys and
 * attaches it to the chosen fragment. If nothing matches, a bare BaseFragment with no arguments is
 * shown, and finish plays animation_empty for both transitions.
 */
package com.nortator.funpin.activity.tags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortator.base.activity.SingleActivity;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;

public class CreateTagsActivity extends SingleActivity {

    @Override
    protected Fragment createFragment() {
        Intent intent = this.getIntent();
        Bundle arguments = new Bundle();

        String urls = intent.getStringExtra("extra.nortator.Funpin.LIST");
        if (!TextUtils.isEmpty(urls)) {
            // The tag extra is copied even when empty or absent, so the list screen may receive
            // null for it.
            arguments.putString("argument.nortator.Funpin.TAG", intent.getStringExtra("extra.nortator.Funpin.TAG"));
            arguments.putString("argument.nortator.Funpin.LIST", urls);

            TagListFragment fragment = new TagListFragment();
            fragment.setArguments(arguments);
            return fragment;
        }


        // Reached only when the list string is empty or absent, so the bundle is still empty here.
        String tag = intent.getStringExtra("extra.nortator.Funpin.TAG");
        if (!TextUtils.isEmpty(tag)) {
            arguments.putString("argument.nortator.Funpin.TAG", tag);

            TagDetailFragment fragment = new TagDetailFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        String gnId = intent.getStringExtra("extra.nortator.Funpin.GNID");
        String note = intent.getStringExtra("extra.nortator.Funpin.NOTE");

        // Both values are required; with only one present, control falls through to the empty
        // BaseFragment.
        if (!TextUtils.isEmpty(gnId) && !TextUtils.isEmpty(note)) {
            arguments.putString("argument.nortator.Funpin.GNID", gnId);
            arguments.putString("argument.nortator.Funpin.NOTE", note);

            TagNoteFragment fragment = new TagNoteFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        return new BaseFragment();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.animation_empty, R.anim.animation_empty);
    }
}
