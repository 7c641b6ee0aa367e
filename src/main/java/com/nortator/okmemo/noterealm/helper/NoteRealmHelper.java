/*
 * Keeps one user's notes in Realm: creation, soft deletion to the trash, local and server-driven
 * updates, paged listing, search and bulk sync. The constructor picks the working Realm, moving
 * notes from the shared default Realm into the user's file, and every later call uses that one
 * Realm. Local edits set a note's add, update or remove channel to CHANNEL_LOCAL; queryLocalList
 * finds those pending notes and updateLocalNoteToNet marks them CHANNEL_NET. Sortby values from
 * generateSortby order every list, newest first, and drive the paging.
 */
package com.nortator.okmemo.noterealm.helper;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.nortator.okmemo.noterealm.R;
import com.nortator.okmemo.noterealm.models.Image;
import com.nortator.okmemo.noterealm.models.Note;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

/**
 * note 增删查改
 */
public class NoteRealmHelper extends BaseRealmHelper {

    /**
     * 每次分页的个数
     */
    public static final int PAGE_LIMIT = 10;
    /**
     * Working Realm for all queries and writes: the default Realm when no user id is given,
     * otherwise the user's own file.
     */
    protected Realm mNoteRealm;
    private Context mContext;
    private int mStart = 0; //排序值的递增偏移

    public NoteRealmHelper(Context context, String userId) {
        mContext = context;
        initRealm(context, userId);
    }

    public void initRealm(Context context, String userId) {
        Realm defaultRealm = getDefaultRealm(context);
        // 如果当前用户为空
        if (TextUtils.isEmpty(userId)) {
            // Here the default Realm stays open as the working Realm; it is closed only in the
            // branch that switches to a user file.
            mNoteRealm = defaultRealm;
        } else {
            // Notes are read from the default Realm first; any found are committed into the user's
            // Realm before being cleared from the default one, so an interruption between the two
            // steps leaves copies in both rather than losing them.
            RealmResults<Note> notes = defaultRealm.where(Note.class).findAll();
            mNoteRealm = getUserRealm(context, userId);
            // 当缺省 Note库中有数据时
            if (!notes.isEmpty()) {
                mNoteRealm.beginTransaction();
                mNoteRealm.copyToRealm(notes);
                mNoteRealm.commitTransaction();

                defaultRealm.beginTransaction();
                notes.clear();
                defaultRealm.commitTransaction();
            }
            // Closed only after the copy, because copyToRealm reads the managed notes of this
            // Realm.
            defaultRealm.close();
        }
    }
    /**
     * =========================================
     * 相关：本地数据库增删改查
     * =========================================
     */

    // 创建一条新的记事本,并且返回新添加的 GNID
    public String addNoteLocal(String title, String content, int privacy, String author) {

        // All fields are set in one transaction, so readers never see a half-filled note; created
        // and modified come from two clock reads and can differ by a second.
        mNoteRealm.beginTransaction();
        Note note = mNoteRealm.createObject(Note.class);
        note.setGnid(createGnid());
        note.setSortby(generateSortby());
        note.setTitle(generateTitle(title, content));
        note.setContent(content);
        note.setAuthor(author);
        note.setSummary(generateSummary(content));
        note.setCreated(getTimesTamp());
        note.setModified(getTimesTamp());
        note.setPublyc(privacy);
        note.setAddChannel(Note.CHANNEL_LOCAL);  // 0 表示网络添加，１表示本地添加
        // An empty author is replaced by the stored nickname, which is itself empty when none has
        // been saved.
        if (TextUtils.isEmpty(author)) note.setAuthor(PrefUtils.getString("user_info_nickname", "", mContext));
        mNoteRealm.commitTransaction();
        return note.getGnid();
    }

    // 只开启并提交一个空事务，返回传入的 gnid
    public String addNoteLocal(String gnid, int sortby, String summary, int created, int modified, String title,
            String content, int privacy, String author) {
        mNoteRealm.beginTransaction();
        mNoteRealm.commitTransaction();
        return gnid;
    }

    private void removeNoteTrash(String gnid, int sortby, int removeChannel) {

        // Soft delete: the note stays stored with removed set and a fresh sortby, so
        // queryAllNormalNotes hides it while a query on the remove channel still finds it. An
        // unknown gnid changes nothing.
        Note removeNote = queryNoteForId(gnid);
        if (removeNote != null) {
            mNoteRealm.beginTransaction();
            removeNote.setSortby(sortby);
            removeNote.setRemoved(Note.REMOVED_REMOVE);
            removeNote.setModified(getTimesTamp());
            removeNote.setRemoveChannel(removeChannel);
            mNoteRealm.commitTransaction();
        }
    }

    // 根据 id 移除一条记事本
    public void removeNoteLocalToTrash(String gnid) {
        removeNoteTrash(gnid, generateSortby(), Note.CHANNEL_LOCAL);
    }

    //根据 id 更新对应的记事本
    public String updateNoteLocal(String gnid, String title, String content, int privacy, Image image) {
        Note updateNote = queryNoteForId(gnid);
        if (updateNote != null) {
            mNoteRealm.beginTransaction();
            // Title and summary are derived again from the new content, and the new sortby moves
            // the note to the top of every list.
            updateNote.setTitle(generateTitle(title, content));
            updateNote.setContent(content);
            updateNote.setSummary(generateSummary(content));
            updateNote.setPublyc(privacy);
            updateNote.setSortby(generateSortby());
            updateNote.setModified(getTimesTamp());
            updateNote.setUpdateChannel(Note.CHANNEL_LOCAL);  // 0 表示网络，１表示本地
            if (image != null && updateNote.getImages() != null) {
                // Copies the fields onto the note's existing image object rather than replacing
                // it. A note with no image yet takes the given one below.
                updateNote.getImages().setUrl(image.getUrl());
                updateNote.getImages().setWidth(image.getWidth());
                updateNote.getImages().setHeight(image.getHeight());
            } else {
                // Reached when either the given image or the note's current image is null, so a
                // null image clears any image the note had.
                updateNote.setImages(image);
            }
            mNoteRealm.copyToRealmOrUpdate(updateNote);
            mNoteRealm.commitTransaction();
        }
        // The same gnid is returned whether or not the note existed.
        return gnid;
    }

    //根据 id 更新对应的记事本的权限

    public int updateNoteLocalPrivacy(String gnid, int privacy) {
        Logger.e("updateNoteLocalPrivacy:" + gnid);
        Note updateNote = queryNoteForId(gnid);
        if (updateNote == null) {
            new RuntimeException("note can be null");
        }

        if (updateNote != null) {
            mNoteRealm.beginTransaction();
            updateNote.setPublyc(privacy);
            updateNote.setSortby(generateSortby());
            updateNote.setModified(getTimesTamp());
            updateNote.setUpdateChannel(Note.CHANNEL_LOCAL);  // 0 表示网络，１表示本地
            mNoteRealm.commitTransaction();
        }

        // Returns the stored privacy after the update, or the requested value when no note has
        // this gnid.
        return updateNote == null ? privacy : updateNote.getPublyc();
    }

    // 网络请求处更新本地数据库的相应数据
    public String updateNoteNet(String gnid, String title, String author, String content, int privacy, String source, String gif) {
        Note updataNote = queryNoteForId(gnid);
        // A note that is not stored here is left alone.
        if (updataNote == null) return gnid;
        mNoteRealm.beginTransaction();
        updataNote.setUpdateChannel(Note.CHANNEL_NET);
        // Modified and sortby are written back unchanged, so a server update does not reorder the
        // list; the update channel becomes CHANNEL_NET and, unlike a local update, the summary is
        // not rebuilt.
        updataNote.setModified(updataNote.getModified());
        updataNote.setAuthor(author);
        updataNote.setSortby(updataNote.getSortby());
        updataNote.setTitle(generateTitle(title, content));
        updataNote.setContent(content);
        updataNote.setPublyc(privacy);
        updataNote.setSource(source);
        updataNote.setGif(gif);
        mNoteRealm.commitTransaction();

        return gnid;
    }

    //在增加函数请求，网络成功之后回到 addchannel 为0，
    public void updateLocalNoteToNet(String fieldName) {
        // For example, ADD_CHANNEL turns every note whose addChannel is CHANNEL_LOCAL into
        // CHANNEL_NET in one transaction; a field name other than the add or remove channel still
        // filters on that field but sets updateChannel.
        RealmResults<Note> addRealmResults = mNoteRealm.where(Note.class).equalTo(fieldName, Note.CHANNEL_LOCAL).findAll();
        mNoteRealm.beginTransaction();
        for (int addcount = addRealmResults.size() - 1; addcount >= 0; addcount--) {
            Note note = addRealmResults.get(addcount);
            if (Note.ADD_CHANNEL.equals(fieldName)) note.setAddChannel(Note.CHANNEL_NET);
            else if (Note.REMOVE_CHANNEL.equals(fieldName)) note.setRemoveChannel(Note.CHANNEL_NET);
            else note.setUpdateChannel(Note.CHANNEL_NET);
        }
        mNoteRealm.commitTransaction();
    }

    //把服务器返回的note集合同步到本地数据库
    public void SyncNotes(final List<Note> noteList, final TransactionCallBack transactionCallBack) {
        // Runs the loop on Realm's background thread and reports through the callback; the
        // incoming list is walked from its last element to its first.
        mNoteRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int x = noteList.size() - 1; x >= 0; x--) {
                    Note myNoteResource = noteList.get(x);

                    if (myNoteResource.getExpunged() == Note.EXPUNGED_EXPUNGED) {
                        // Notes the server marks expunged are deleted here by gnid, and skipped
                        // when not stored locally.
                        Note syncDestroyNote = realm.where(Note.class).equalTo("gnid", myNoteResource.getGnid()).findFirst();
                        if (syncDestroyNote != null) {
                            syncDestroyNote.removeFromRealm();
                        }
                    } else {
                        if (TextUtils.isEmpty(myNoteResource.getAuthor())) {
                            myNoteResource.setAuthor(getAuthor());
                        }
                        myNoteResource.setUpdateChannel(Note.CHANNEL_NET);
                        // The incoming summary goes through generateSummary, so its HTML is
                        // reduced to text and an empty result becomes the no-text placeholder; the
                        // note is then inserted or overwritten.
                        myNoteResource.setSummary(generateSummary(myNoteResource.getSummary()));
                        realm.copyToRealmOrUpdate(myNoteResource);
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                transactionCallBack.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.e("onError");
                Logger.e("error = " + error.getMessage());
                transactionCallBack.onError(error);
            }
        });
    }

    /**
     * 获取所有未被 Removed = 1 的 Note
     */
    private RealmResults<Note> queryAllNormalNotes() {
        RealmQuery<Note> normalNotes = mNoteRealm.where(Note.class).equalTo("removed", Note.REMOVED_NORMAL);

        return normalNotes.findAllSorted("sortby", Sort.DESCENDING);
    }

    // 根据 id 查询对应的记事本
    public Note queryNoteForId(String gnid) {
        if (TextUtils.isEmpty(gnid)) {
            gnid = "";
        }
        return mNoteRealm.where(Note.class).equalTo("gnid", gnid).findFirst();
    }

    // 根据排序字段查询一定个数的 Note
    // 如果输入 0 获得 sortby 最大的几条数据
    public List<Note> queryNoteForSortby(int tailValue) {
        List<Note> queryData = new ArrayList<>(PAGE_LIMIT);
        RealmResults<Note> realmResults = null;
        // Keyset paging: 0 starts at the newest note, any other value returns up to PAGE_LIMIT
        // notes with a smaller sortby. With sortby values 50 down to 31, a call with 0 gives 50 to
        // 41, and passing 41 next gives 40 to 31.
        if (tailValue == 0) {
            realmResults = queryAllNormalNotes();
        } else {
            RealmQuery<Note> query = queryAllNormalNotes().where().lessThan("sortby", tailValue);
            realmResults = query.findAllSorted("sortby", Sort.DESCENDING);
        }
        for (int i = 0; i < Math.min(PAGE_LIMIT, realmResults.size()); i++) {
            queryData.add(realmResults.get(i));
        }
        return queryData;
    }

    //  根据 Note 的最小index 来获取数据
    public List<Note> queryLocalMoreNotes(int lastSortby) {
        return queryNoteForSortby(lastSortby);
    }

    /**
     * 查询指定字段值为 1 的所有 Note
     */

    public List<Note>queryLocalList(String fieldName){
        // Removed notes are included and no sort is applied.
        RealmResults<Note> noteRealmResults = mNoteRealm.where(Note.class).equalTo(fieldName, Note.CHANNEL_LOCAL).findAll();

        List<Note> queryList = new ArrayList<>(noteRealmResults.size());

        for (Note note : noteRealmResults) {
            queryList.add(note);
        }

        return queryList;
    }

    public List<Note> queryLocalListByKeyword(String keyword) {
        // Matches the keyword in title or content, case-sensitively by Realm's default, and unlike
        // paging also returns notes in the trash.
        RealmQuery<Note> queryNote = mNoteRealm.where(Note.class).contains("title", keyword).or().contains("content", keyword);
        RealmResults<Note> queryNotes = queryNote.findAllSorted("sortby", Sort.DESCENDING);
        List<Note> notes = new ArrayList<>();
        for (int i = 0; i < queryNotes.size(); i++) {
            notes.add(queryNotes.get(i));
        }
        return notes;
    }
    // 获得当前时间戳
    private int getTimesTamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    //  如果摘要为空，返回暂无摘要
    private String generateSummary(String content) {
        // The whole content as plain text with HTML removed and no length limit; the placeholder
        // is used when nothing remains.
        String result = (Jsoup.parse(content)).text();
        if (TextUtils.isEmpty(result)) {
            result = mContext.getString(R.string.no_text_content);
        }
        return result;
    }

    // 获得排序值
    private int generateSortby() {
        // A fixed constant is subtracted from the current seconds and mStart, which grows on every
        // call, is added, so values from one helper instance strictly increase: if the shifted
        // clock reads 100, two calls that second give 100 and 101, and the next second's call
        // gives 103.
        return (int) (System.currentTimeMillis() / 1000 - 1452212501l + mStart++);
    }

    private String generateTitle(String title, String content) {
        String contentString = (Jsoup.parse(content)).text();

        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(contentString)) {
                title = mContext.getString(R.string.no_title);
            } else {
                // With no title the plain-text content supplies one: a 30-character text gives its
                // first 24 characters, shorter text is used whole, and empty text gives the
                // no-title string.
                title = contentString.substring(0, Math.min(contentString.length(), 24));
            }
        }
        return title;
    }

    public String getAuthor() {
        return PrefUtils.getString("user_info_nickname", "", mContext);
    }
}
