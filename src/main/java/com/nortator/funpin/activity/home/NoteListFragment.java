/*
 * Shows Realm notes filtered by the trash flag and sorted as SettingConfig says, reloading on
 * resume and after each NoteEvent and LoginEvent. The same list serves both the live notes and the
 * trash: showBatch sets trash and opens the batch bar, a tap in batch mode toggles a note in
 * selected, and each batch action sets the selected notes' removed and expunged flags in one
 * transaction before reloading. The clipboard panel opens from the right button or request 4630,
 * and a swiped clip becomes a note. Holding the operate button records audio on a background
 * thread that ends in a new note and an upload.
 */
package com.nortator.funpin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.collect.QrcodeActivity;
import com.nortator.funpin.activity.collect.TakePhotoActivity;
import com.nortator.funpin.activity.detail.DetailActivity;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.activity.launch.CollectionTipsActivity;
import com.nortator.funpin.activity.profile.ProfileActivity;
import com.nortator.funpin.activity.tags.CreateTagsActivity;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.funpin.database.dao.ClipboardDao;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Clipboard;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.service.UploadAudioService;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventBus;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.FileUtils;
import com.nortator.utils.Logger;
import com.nortator.utils.StringUtils;
import com.nortator.widget.FunpinBatchLayout;
import com.nortator.widget.FunpinOperateLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * The home screen: the member's notes in the order of the settings (or the trash), the operate
 * bar, the batch bar on the selected notes, and the clipboard panel.
 */
public class NoteListFragment extends BaseFragment implements FunpinOperateLayout.OperateListener,
        FunpinBatchLayout.BatchListener, CycleClipboardHelper.ActionListener {

    /**
     * Rows in the order of the last reload; adapter positions index this list.
     */
    private final List<Note> notes = new ArrayList<>();
    /**
     * Notes in the order they were tapped, which onBatchMerge relies on; it is cleared on each
     * change of mode and after each mark.
     */
    private final List<Note> selected = new ArrayList<>();
    private FunpinOperateLayout operateLayout;
    private FunpinBatchLayout batchLayout;
    private CycleClipboardHelper clipboardHelper;
    /**
     * trash makes reload pick notes with removed=1; openClipboard holds a panel request that came
     * before the view existed.
     */
    private boolean trash, openClipboard;
    private AudioRecord recorder;
    /**
     * Written on the main thread by onRecordFinish and read by the recording thread after its loop
     * ends; volatile makes that write visible to the thread.
     */
    private volatile boolean keepRecording;

    private final RecyclerView.Adapter<NoteHolder> adapter = new RecyclerView.Adapter<NoteHolder>() {
        @Override
        public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_note, parent, false));
        }

        @Override
        public void onBindViewHolder(NoteHolder holder, int position) {
            Note note = notes.get(position);
            holder.title.setText(note.getTitle());
            holder.text.setText(note.getSummary());
            holder.from.setSource(note.getSource());
            // Selected rows get a different background colour from the others, and toggle
            // refreshes every row so the colour follows the selection.
            holder.itemView.setBackgroundColor(selected.contains(note) ? 0xFFBBDEFB : 0xFFFFFFFF);
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeNoteActivity releases the bus's subscribers when it goes.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        operateLayout = (FunpinOperateLayout) view.findViewById(R.id.base_operate);
        operateLayout.setOperateHelper(this);
        operateLayout.setFirstInsert(AppPrefs.isFirstInsert());
        operateLayout.setTouchTimes(AppPrefs.getTouchTimes());
        batchLayout = (FunpinBatchLayout) view.findViewById(R.id.base_batch);
        batchLayout.setBatchListener(this);
        clipboardHelper = (CycleClipboardHelper) view.findViewById(R.id.base_clipboard);
        clipboardHelper.setActionListener(this);
        // Handles a 4630 result that arrived before the view was built.
        if (openClipboard) showClipboard();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on other screens, such as the editor or the
        // tag screen.
        reload();
    }

    /** 4630 (the clipboard notification) opens the clipboard panel, at once or with the view. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; any result code opens the panel.
        if (requestCode == 4630) {
            openClipboard = true;
            if (clipboardHelper != null) showClipboard();
        }
    }

    /** Every note event reloads the list; a push or a sync also sends the marked notes (a sync then pulls). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(NoteEvent event) {
        if (event.code == NoteEvent.CODE_PUSH || event.code == NoteEvent.CODE_SYNC) {
            new NoteDatabase(getContext()).getNoteRepository().sync(getContext(), event.code == NoteEvent.CODE_SYNC);
        }
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        reload();
    }

    /** Back closes the clipboard panel, then the batch bar, before it leaves. */
    @Override
    public boolean allowBackPressed() {
        // The panel is checked first, so with both open, one back press closes only the panel.
        if (clipboardHelper.getVisibility() == View.VISIBLE) onAction(10);
        else if (batchLayout.getVisibility() == View.VISIBLE) onBatchCancel();
        else return true;
        return false;
    }

    private void reload() {
        // Events can arrive before the view exists or after it is gone; operateLayout, used below,
        // is only set up together with the view.
        if (getView() == null) return;
        SettingConfig config = SettingConfig.getConfig();
        Realm realm = new NoteDatabase(getContext()).getRealm();
        notes.clear();
        // Expunged notes never show. trash chooses between removed=0 and removed=1, and the sort
        // field and direction are read again on each reload, so a settings change shows on the
        // next one.
        notes.addAll(realm.where(Note.class).equalTo("removed", trash ? 1 : 0).equalTo("expunged", 0)
                .findAllSorted(config.SORT_FIELD, config.ASCENDING ? Sort.ASCENDING : Sort.DESCENDING));
        adapter.notifyDataSetChanged();
        // The question button opens the trash once it holds a note.
        if (realm.where(Note.class).equalTo("removed", 1).equalTo("expunged", 0).findFirst() != null) {
            // Nothing here hides the button again, so it stays visible even after the trash is
            // emptied.
            operateLayout.setQuestionVisible(true);
        }
    }

    private void showClipboard() {
        // Cleared first, so a pending request is handled only once.
        openClipboard = false;
        clipboardHelper.setVisibility(View.VISIBLE);
        clipboardHelper.loadClipboards(getContext());
        clipboardHelper.playEnterAnimation();
    }

    private void showBatch(boolean remove) {
        // remove decides whether the batch bar works on the trash or on the live notes, and reload
        // switches the list to match.
        trash = remove;
        selected.clear();
        batchLayout.setRemoveMode(remove);
        batchLayout.setVisibility(View.VISIBLE);
        // The operate bar stays disabled while the batch bar is open; onBatchCancel turns it back
        // on.
        operateLayout.setOperateValid(false);
        reload();
    }

    private void toggle(Note note) {
        // remove returns false for a note that was not selected, so one call both deselects and
        // selects.
        if (!selected.remove(note)) selected.add(note);
        adapter.notifyDataSetChanged();
    }

    /** Sets the selected notes' trash flags, then the list shows what is left. */
    private void mark(int removed, int expunged) {
        Realm realm = new NoteDatabase(getContext()).getRealm();
        // One timestamp in seconds for the whole batch.
        int now = (int) (System.currentTimeMillis() / 1000);
        realm.beginTransaction();
        // Each selected note gets both flags plus the modified time and update channel, all in the
        // same transaction.
        for (Note note : selected) {
            note.setRemoved(removed);
            note.setExpunged(expunged);
            note.setModified(now);
            note.setUpdateChannel(1);
        }
        realm.commitTransaction();
        // Marked notes drop out of the list because reload filters by the new flags.
        selected.clear();
        reload();
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
    }

    @Override
    public void onCenterClick() {
        // A null tag starts a note with no tag.
        startActivity(EditorActivity.createTagIntent(getContext(), null));
    }

    @Override
    public void onQuestionClick() {
        // The question button opens the trash in batch mode.
        showBatch(true);
    }

    @Override
    public void onRightClick() {
        showClipboard();
    }

    /**
     * Records the microphone as 44.1 kHz 16-bit mono PCM into a .pcm in the member's folder, on a thread of its
     * own until onRecordFinish stops it. A kept recording is encoded to the .mp3 beside it, stored as a note
     * and uploaded; a dropped one is deleted.
     */
    @Override
    public void onRecordStart() {
        // The application context is kept because the recording thread uses it after the work is
        // done, when this fragment may be gone.
        final Context context = getContext().getApplicationContext();
        final File pcm = new File(FileUtils.createImagePath(MemberManager.getUserID(), ".pcm"));
        // The platform's minimum buffer for this format is used both to create the recorder and
        // for each read.
        final int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The field lets onRecordFinish stop this recorder; the local keeps the thread on its own
        // recorder even if a later recording replaces the field.
        final AudioRecord record = recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        new Thread() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(pcm)) {
                    byte[] buffer = new byte[size];
                    // Loops until the stop() call in onRecordFinish changes the recording state.
                    while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        int n = record.read(buffer, 0, size);
                        // Negative values are error codes and zero means no data; neither is
                        // written.
                        if (n > 0) out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A write failure ends the loop, but the steps below still run on whatever
                    // reached the file.
                    if (Logger.isDebug()) e.printStackTrace();
                }
                // Released here on the recording thread once reading has ended, not in
                // onRecordFinish.
                record.release();
                // keepRecording is read only after the loop ends, and onRecordFinish sets it
                // before calling stop(), so this sees the caller's choice.
                if (!keepRecording) {
                    pcm.delete();
                    return;
                }
                // String.replace swaps every ".pcm" in the path; for the usual path only the
                // extension changes.
                String mp3 = pcm.getPath().replace(".pcm", ".mp3");
                FileUtils.encodeMp3(pcm, new File(mp3), 44100);
                // The note's audio tag first points at the local mp3 path, and the upload service
                // is given the note's gnid together with the file.
                Note note = new NoteDatabase(context).getNoteRepository().insertNote(
                        context.getString(R.string.home_collect_record),
                        String.format("<div><audio src=\"%s\"></audio></div>", mp3), null, null, 0);
                UploadAudioService.start(context, Collections.singletonList(mp3), note.getGnid());
                NoteEvent event = new NoteEvent(NoteEvent.CODE_INSERT);
                event.setNote(note);
                // Posted from the recording thread, not from the main thread.
                EventDispatcher.getDefault().post(event);
            }
        }.start();
    }

    @Override
    public void onCameraSelected() {
        open(TakePhotoActivity.class);
    }

    @Override
    public void onQrcodeSelected() {
        open(QrcodeActivity.class);
    }

    @Override
    public void onRecordFinish(boolean finished) {
        // Runs whether the recording is kept or dropped.
        operateLayout.markFirstTouched();
        // Set before stop() so the thread sees the choice once its loop ends.
        keepRecording = finished;
        recorder.stop();
    }

    @Override
    public void onOperateInvalid() {
    }

    @Override
    public void onTipClick() {
        open(CollectionTipsActivity.class);
    }

    @Override
    public void onLeftClick() {
        open(ProfileActivity.class);
    }

    @Override
    public void onBatchClass() {
        // With nothing selected, the bar stays open and no screen starts.
        if (selected.isEmpty()) return;
        List<String> gnids = new ArrayList<>();
        // The gnids go to the tag screen as one JSON array string under the LIST extra.
        for (Note note : selected) gnids.add(note.getGnid());
        startActivity(new Intent(getContext(), CreateTagsActivity.class)
                .putExtra("extra.nortator.Funpin.LIST", JSON.toJSONString(gnids)));
        // The batch bar closes as soon as the tag screen starts.
        onBatchCancel();
    }

    /** Cancel, and close in the trash: back to the notes. */
    @Override
    public void onBatchCancel() {
        // This also leaves the trash view, so reload shows the live notes again.
        trash = false;
        selected.clear();
        batchLayout.setVisibility(View.GONE);
        operateLayout.setOperateValid(true);
        reload();
    }

    /** The notes in the order they were selected become the first one; the others go to the trash. */
    @Override
    public void onBatchMerge() {
        // Fewer than two notes leaves nothing to merge, and the bar stays open.
        if (selected.size() < 2) return;
        StringBuilder content = new StringBuilder();
        for (Note note : selected) {
            // Example with KEEP_TITLE on: A (title "x", content "<p>a</p>") then B (no title,
            // "<p>b</p>") gives "<p><b>x</b></p><p>a</p><br/><p>b</p><br/>".
            if (SettingConfig.getConfig().KEEP_TITLE && !TextUtils.isEmpty(note.getTitle())) {
                content.append("<p><b>").append(TextUtils.htmlEncode(note.getTitle())).append("</b></p>");
            }
            content.append(note.getContent()).append("<br/>");
        }
        // Removing the first note from selected leaves only the others, so mark below trashes them
        // and not the merged note, which keeps its own title.
        Note first = selected.remove(0);
        Realm realm = new NoteDatabase(getContext()).getRealm();
        realm.beginTransaction();
        first.setContent(content.toString());
        first.setSummary(StringUtils.toSummary(content.toString()));
        first.setModified((int) (System.currentTimeMillis() / 1000));
        first.setUpdateChannel(1);
        // mark opens a transaction of its own, so this one has to be committed first.
        realm.commitTransaction();
        mark(1, 0);
        onBatchCancel();
    }

    @Override
    public void onBatchDelete() {
        // Delete sets removed=1 and expunged=0, then closes the bar.
        mark(1, 0);
        onBatchCancel();
    }

    @Override
    public void onBatchExpunge() {
        // Expunged notes are hidden in every view; trash stays true, so the bar stays open on the
        // notes that remain.
        mark(1, 1);
    }

    @Override
    public void onBatchRecover() {
        // trash stays true, so recovered notes disappear from the trash list while the bar stays
        // open.
        mark(0, 0);
    }

    /** A swiped clip becomes a note: public to the left, private to the right. */
    @Override
    public void onItemSwiped(int direction, int position, Clipboard clipboard) {
        // The clip's title, content and source are copied, with no tags; LEFT passes 1 as the last
        // argument and any other direction passes 0.
        new NoteDatabase(getContext()).getNoteRepository().insertNote(clipboard.getTitle(), clipboard.getContent(),
                clipboard.getSource(), null, direction == ItemTouchHelper.LEFT ? 1 : 0);
        // The clip is removed only after its note has been stored.
        new ClipboardDao(getContext()).remove(clipboard);
        operateLayout.setFirstSwiped(true);
        reload();
    }

    /** 10 closes the panel. */
    @Override
    public void onAction(int action) {
        // Every other action code is ignored here.
        if (action == 10) clipboardHelper.setVisibility(View.GONE);
    }

    private class NoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView title, text;
        final HomeNoteFromLayout from;

        NoteHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.base_title);
            text = (TextView) view.findViewById(R.id.base_text);
            from = (HomeNoteFromLayout) view.findViewById(R.id.base_from);
            // Called once per holder, before any binding calls setSource.
            from.bindViews();
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row's current position is read at tap time and is also passed to the detail
            // screen.
            Note note = notes.get(getAdapterPosition());
            if (batchLayout.getVisibility() == View.VISIBLE) toggle(note);
            else startActivity(DetailActivity.createIntent(getContext(), getAdapterPosition(), note.getGnid(), note.getContent()));
        }

        /** A long press starts the selection. */
        @Override
        public boolean onLongClick(View view) {
            Note note = notes.get(getAdapterPosition());
            // A long press outside batch mode opens it on the live notes, which clears selected
            // and reloads, before the pressed note is toggled in.
            if (batchLayout.getVisibility() != View.VISIBLE) showBatch(false);
            toggle(note);
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    }
}
