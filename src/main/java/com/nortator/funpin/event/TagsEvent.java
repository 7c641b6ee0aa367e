/*
 * Event object for tag actions: the code, taken from the CODE_ constants, selects the action, and
 * the public fields carry whatever that action needs, such as the tag list string, one note, a
 * list of CompatNote entries, a gtid string and a dispose flag.
 */
package com.nortator.funpin.event;

import android.support.annotation.Keep;

import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.CompatNote;

import java.util.List;

@Keep
public class TagsEvent {
    public static final int CODE_FINISH = 0x90;
    public static final int CODE_NEW = 0x10;
    public static final int CODE_INSERT = 0x20;
    public static final int CODE_SEARCH = 0x31;
    public static final int CODE_CLASS = 0x30;
    public int code = 0;
    public String taglist;
    public Note note;
    /**
     * Defaults to an empty string rather than null, so a reader can call string methods on it even
     * when setGtid was never called.
     */
    public String gtid = "";
    public boolean dispose;
    public List<CompatNote> notes;

    public TagsEvent(int code, boolean dispose) {
        this.code = code;
        this.dispose = dispose;
    }

    /**
     * Same as the two-argument constructor with dispose set to false.
     */
    public TagsEvent(int code) {
        this.code = code;
        dispose = false;
    }

    public void setGtid(String gtid) {
        this.gtid = gtid;
    }

    public void setTaglist(String taglist) {
        this.taglist = taglist;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public void setNotes(List<CompatNote> notes) {
        this.notes = notes;
    }
}
