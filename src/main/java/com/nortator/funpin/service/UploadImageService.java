/*
 * Uploads a note's images to OSS object storage and rewrites the note's content so each image
 * source is replaced by its uploaded target. start() queues the path list as JSON with the note's
 * gnid and marks the gnid pending. onHandleIntent sends each path down one of two routes, and both
 * gather source-to-target pairs in replaceList, taken from the CacheDao cache or from a successful
 * upload. replaceNoteImages then applies every pair to the stored content and saves it. It posts
 * CODE_PUSH when all images are uploaded, and after that the pending mark is removed.
 */
package com.nortator.funpin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.activity.editor.EditorUtils;
import com.nortator.funpin.database.dao.CacheDao;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Caches;
import com.nortator.funpin.database.models.Image;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.EventBusUtils;
import com.nortator.utils.FileUtils;
import com.nortator.utils.Logger;
import com.nortator.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadImageService extends IntentService {

    /**
     * Recreated in each onHandleIntent. Each path adds at most one pair, and replaceNoteImages
     * reads the list once all paths are done.
     */
    private List<ServiceCompat.ReplaceWrapper> replaceList;

    private CacheDao cacheDao;

    public UploadImageService(String name) {
        super(name);
    }

    public UploadImageService() {
        super(UploadImageService.class.getSimpleName());
    }

    public static void start(Context context, List<String> list, String gnid) {
        Intent intent = new Intent(context, UploadImageService.class);
        intent.putExtra("com.funpin.Extra.POST_LIST", JSON.toJSONString(list));
        intent.putExtra("com.funpin.Extra.POST_GNID", gnid);
        ServiceCompat.addPending(gnid);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String listString = intent.getStringExtra("com.funpin.Extra.POST_LIST");
        String gnid = intent.getStringExtra("com.funpin.Extra.POST_GNID");
        if (Logger.isDebug()) {
            Logger.log("gnid : " + gnid + " list : " + listString);
        }
        NoteDatabase noteDatabase = new NoteDatabase(getApplicationContext());
        Note note = noteDatabase.getNoteDao().findByGnid(gnid);
        if (note == null) {
            return;
        }
        cacheDao = new CacheDao(getApplicationContext());
        replaceList = new ArrayList<>();
        List<String> list = JSON.parseArray(listString, String.class);
        // Paths that StringUtils.isHttpUrl accepts go to processImagePath. All other paths go to
        // processRemotePath, including empty ones, which it ignores.
        for (String path : list) {
            if (StringUtils.isHttpUrl(path)) {
                processImagePath(path);
            } else {
                processRemotePath(path);
            }
        }
        replaceNoteImages(gnid);
        ServiceCompat.removePending(gnid);
    }

    /**
     * When there is no cache entry, the file at FileUtils.getCachePath(path) is uploaded only if
     * it exists and is non-empty. Otherwise the path is downloaded into that file and no pair is
     * added, so the content keeps the URL for this run.
     */
    private void processImagePath(String path) {
        Caches caches = cacheDao.findBySource(path);
        if (caches != null) {
            replaceList.add(new ServiceCompat.ReplaceWrapper(caches.getSource(), caches.getTarget()));
        } else {
            String cacheName = FileUtils.getCachePath(path);
            File file = new File(cacheName);
            if (file.exists() && file.length() > 0) {
                EditorUtils.ImageItem imageItem = new EditorUtils.ImageItem(path, file);
                uploadImage(imageItem, file);
            } else {
                FileUtils.download(path, file);
            }
        }
    }

    /**
     * When there is no cache entry and either the cache path is empty or the local file is
     * missing, the path is paired with "". That removes it from the content. Otherwise the image
     * is compressed into the cache path, and the compressed file is uploaded only if it exists.
     */
    private void processRemotePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Caches caches = cacheDao.findBySource(path);
        if (caches != null) {
            replaceList.add(new ServiceCompat.ReplaceWrapper(caches.getSource(), caches.getTarget()));
        } else {
            File file = new File(path);
            String cacheName = FileUtils.getCachePath(path);
            if (TextUtils.isEmpty(cacheName) || !file.exists()) {
                replaceList.add(new ServiceCompat.ReplaceWrapper(path, ""));
            } else {
                file = FileUtils.compressImage(new File(path), new File(cacheName));
                if (file.exists()) {
                    EditorUtils.ImageItem imageItem = new EditorUtils.ImageItem(new File(path), file);
                    uploadImage(imageItem, file);
                }
            }
        }
    }

    /**
     * A null or incomplete token returns without recording a pair, so the source stays in the
     * content. The cache entry and pair are saved only when ServiceCompat.uploadFile does not
     * throw. A thrown exception is logged in debug and the image is skipped.
     */
    private void uploadImage(EditorUtils.ImageItem imageItem,
                             File file) {
        Context context = getApplicationContext();
        UploadToken token = ServiceCompat.fetchUploadToken(context);
        if (Logger.isDebug()) {
            Logger.log("uploading token access : " + (token != null ? token.Expiration : null));
        }
        if (token == null || token.isInvalid()) {
            return;
        }
        try {
            ServiceCompat.uploadFile(context, token, "sample-pic", file.getAbsolutePath(), imageItem.getObjectKey());
            cacheDao.save(imageItem.getSource(), imageItem.getTarget());
            replaceList.add(new ServiceCompat.ReplaceWrapper(imageItem.getSource(), imageItem.getTarget()));
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void replaceNoteImages(String gnid) {
        NoteDatabase noteDatabase = new NoteDatabase(getApplicationContext());
        Note note = noteDatabase.getNoteDao().findByGnid(gnid);
        if (note == null) {
            return;
        }
        String content = note.getContent();
        // Unescaping "&amp;" once lets keys that hold a raw "&" match. It runs only when there
        // are replacements, so with none the content is saved unchanged.
        if (!replaceList.isEmpty()) content = content.replaceAll("&amp;", "&");
        for (ServiceCompat.ReplaceWrapper wrapper : replaceList) {
            if (Logger.isDebug()) {
                Logger.log("onReplacingImage : " + wrapper.getKey() + " to " + wrapper.getValue());
            }
            content = content.replace(wrapper.getKey(), wrapper.getValue());
        }
        // The content is saved before the image list is read, and both come from the note loaded
        // at the top of this method.
        noteDatabase.getNoteDao().updateContent(note, content);
        List<Image> images = JSON.parseArray(note.getImglist(), Image.class);
        // CODE_PUSH is posted only when the note has images and all of them are uploaded.
        if (EditorUtils.isNotEmpty(images)) {
            if (EditorUtils.isAllUploaded(images)) {
                EventBusUtils.getInstance().post(new NoteEvent(NoteEvent.CODE_PUSH));
            }
        }
    }
}
