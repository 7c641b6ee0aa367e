/*
 * Groups Note, Tag, Image and Clipboard into one Realm library module; the mediator's model set
 * lists the same four classes, so both lists must change together.
 */
package com.nortator.okmemo.noterealm.schemas;

import com.nortator.okmemo.noterealm.models.Clipboard;
import com.nortator.okmemo.noterealm.models.Image;
import com.nortator.okmemo.noterealm.models.Note;
import com.nortator.okmemo.noterealm.models.Tag;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = {Note.class, Tag.class, Image.class, Clipboard.class})
public class NoteSchemas {
}
