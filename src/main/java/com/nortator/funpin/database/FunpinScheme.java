package com.nortator.funpin.database;

import android.support.annotation.Keep;

import com.nortator.funpin.database.models.Caches;
import com.nortator.funpin.database.models.Clipboard;
import com.nortator.funpin.database.models.Image;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.models.Tag;

import io.realm.annotations.RealmModule;

/**
 * 数据库
 */
@RealmModule(classes = {Tag.class, Note.class, Image.class, Clipboard.class, Caches.class}, library = true)
@Keep
public class FunpinScheme {}
