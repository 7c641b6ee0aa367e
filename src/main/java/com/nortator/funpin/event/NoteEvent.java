/*
 * Event object that tells receivers which note action took place, by a code fixed at construction,
 * and optionally carries the affected note, its list position and a publyc value, which are set
 * afterward through setters.
 */
package com.nortator.funpin.event;

import android.support.annotation.Keep;

import com.nortator.funpin.database.models.Note;

@Keep
public class NoteEvent {
    /**
     * Holds one of the CODE_ constants below; they are all distinct and none is 0, so receivers
     * can switch on it to pick the action.
     */
    public int code = 0;
    public static final int CODE_FIRST = 0x0a;
    public static final int CODE_SYNC = 0x64;
    public static final int CODE_SHARE = 0x6e;
    public static final int CODE_PUSH = 0x65;
    public static final int CODE_INSERT = 0x14;
    public static final int CODE_SEARCH = 0xd2;
    public static final int CODE_REFRESH = 0xdc;
    public static final int CODE_MODIFY = 0x15;
    public static final int CODE_DELETE = 0x16;
    public static final int CODE_TAGLIST = 0x1e;

    public static final int CODE_PRIVATE = 0xc8;

    /**
     * Starts at -1 so a receiver can tell an unset position from index 0.
     */
    private int position = -1;

    private int publyc = 0;
    private Note note;

    public NoteEvent(int code) {
        this.code = code;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPublyc() {
        return publyc;
    }

    public void setPublyc(int publyc) {
        this.publyc = publyc;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }
}
