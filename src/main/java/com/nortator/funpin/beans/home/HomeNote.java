/*
 * Home page payload bean holding version and deadline numbers, per-category tag counts in
 * TagCount, and the tag and note lists as database model types.
 */
package com.nortator.funpin.beans.home;

import android.support.annotation.Keep;

import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.models.Tag;

import java.util.List;

/**
 * 主页
 */
@Keep
public class HomeNote {

    public int version;
    public int deadline;

    public TagCount tagdata;

    public List<Tag> taglist;
    public List<Note> list;

    @Keep
    public static class TagCount {
        public int all;
        public int notag;
        public int removed;
    }
}
