/*
 * Uploads a note's local audio files to OSS object storage and rewrites the note's content so each
 * local path points at its uploaded target. start() stores the path list as JSON with the note's
 * gnid, marks the gnid pending and queues the intent. onHandleIntent then runs on the
 * IntentService worker thread and resolves each path either from the CacheDao cache or by
 * uploading it, collecting source-to-target pairs in replaceList. replaceNoteAudio applies those
 * pairs to the note content in one pass, and only then is the pending mark removed.
 */
package com.nortator.funpin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.nortator.funpin.activity.editor.EditorUtils;
import com.nortator.funpin.database.dao.CacheDao;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Caches;
import com.nortator.funpin.database.models.Image;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.EventBusUtils;
import com.nortator.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAudioService extends IntentService {

    private CacheDao cacheDao;

    /**
     * Rebuilt for each intent so pairs from an earlier note are not applied to the next one; each
     * path adds at most one pair.
     */
    private List<ServiceCompat.ReplaceWrapper> replaceList;

    public UploadAudioService() {
        super(UploadAudioService.class.getSimpleName());
    }

    public UploadAudioService(String name) {
        super(name);
    }

    /**
     * The gnid is marked pending before the service starts. The early returns in onHandleIntent
     * skip removePending, so the gnid stays marked on those paths.
     */
    public static void start(Context context, List<String> list, String gnid) {
        Intent intent = new Intent(context, UploadAudioService.class);
        intent.putExtra("com.funpin.Extra.POST_LIST", JSON.toJSONString(list));
        intent.putExtra("com.funpin.Extra.POST_GNID", gnid);
        ServiceCompat.addPending(gnid);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String listString = intent.getStringExtra("com.funpin.Extra.POST_LIST");
        String gnid = intent.getStringExtra("com.funpin.Extra.POST_GNID");
        if (Logger.isDebug()) {
            Logger.log("gnid : " + gnid + " list : " + listString);
        }
        // This lookup only checks that the note exists; replaceNoteAudio loads it again after the
        // uploads.
        NoteDatabase noteDatabase = new NoteDatabase(getApplicationContext());
        Note note = noteDatabase.getNoteDao().findByGnid(gnid);
        if (note == null) {
            return;
        }
        this.replaceList = new ArrayList<>();
        cacheDao = new CacheDao(getApplicationContext());
        List<String> list = JSON.parseArray(listString, String.class);
        for (String path : list) {
            processPath(path);
        }
        replaceNoteAudio(gnid);
        ServiceCompat.removePending(gnid);
    }

    /**
     * A cached source reuses its stored target without uploading. Otherwise only an existing file
     * is uploaded, and its .pcm sibling comes from replacing ".mp3" in the path, e.g. a/c.mp3
     * becomes a/c.pcm. A missing file adds no pair, so its path stays in the content.
     */
    private void processPath(String path) {
        Caches caches = cacheDao.findBySource(path);
        if (caches != null) {
            replaceList.add(new ServiceCompat.ReplaceWrapper(caches.getSource(), caches.getTarget()));
        } else {
            File file = new File(path);
            if (file.exists()) {
                String pcm = path.replace(".mp3", ".pcm");
                uploadAudio(new EditorUtils.AudioItem(file), file, new File(pcm));
            }
        }
    }

    /**
     * A token is fetched for each file, and a null or incomplete token returns with nothing
     * uploaded or recorded. The .pcm is put under the object key plus ".pcm", and a failure there
     * is only logged. The audio file is put under the bare key, and the cache entry and pair are
     * recorded only if that second put does not throw.
     */
    private void uploadAudio(EditorUtils.AudioItem audioItem,
                             File file, File pcm) {
        Context context = getApplicationContext();
        UploadToken token = ServiceCompat.fetchUploadToken(context);
        if (Logger.isDebug()) {
            Logger.log("uploading token access : " + (token != null ? token.Expiration : null));
        }
        if (token == null || token.isInvalid()) {
            return;
        }
        OSS oss = new OSSClient(context,
                ServiceCompat.OSS_ENDPOINT, token);

        PutObjectRequest put;
        put = new PutObjectRequest("sample-pic", audioItem.getObjectKey() + ".pcm", pcm.getAbsolutePath());
        try {
            oss.putObject(put);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }

        put = new PutObjectRequest("sample-pic", audioItem.getObjectKey(), file.getAbsolutePath());
        try {
            oss.putObject(put);
            cacheDao.save(audioItem.getSource(), audioItem.getTarget());
            replaceList.add(new ServiceCompat.ReplaceWrapper(audioItem.getSource(), audioItem.getTarget()));
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs are applied in the order they were collected, and each one replaces every literal
     * occurrence of its key. An empty replaceList saves the content unchanged.
     */
    private void replaceNoteAudio(String gnid) {
        NoteDatabase noteDatabase = new NoteDatabase(getApplicationContext());
        Note note = noteDatabase.getNoteDao().findByGnid(gnid);
        if (note == null) {
            return;
        }
        String content = note.getContent();
        for (ServiceCompat.ReplaceWrapper wrapper : replaceList) {
            content = content.replace(wrapper.getKey(), wrapper.getValue());
            if (Logger.isDebug()) {
                Logger.log("onReplacingAudio : " + wrapper.getKey() + " to " + wrapper.getValue() + "\n" + content);
            }
        }
        noteDatabase.getNoteDao().updateContent(note, content);
        List<Image> images = JSON.parseArray(note.getImglist(), Image.class);
        // CODE_PUSH is posted only when the note has images and all of them are uploaded; an empty
        // image list posts nothing.
        if (EditorUtils.isNotEmpty(images)) {
            if (EditorUtils.isAllUploaded(images)) {
                EventBusUtils.getInstance().post(new NoteEvent(NoteEvent.CODE_PUSH));
            }
        }
    }
}
