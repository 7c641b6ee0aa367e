/*
 * Stores clipboard entries with title, content and creation time in the default Realm and reads
 * them back newest first. One Realm opened in the constructor serves every call until close().
 * Positions given to remove and lookup index the createTime-descending order that queryAll builds,
 * so position 0 is the newest entry.
 */
package com.nortator.okmemo.noterealm.helper;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.nortator.okmemo.noterealm.models.Clipboard;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ClipboardRealmHelper extends BaseRealmHelper {

    private Realm mClipboardRealm;

    private Context mContext;

    public ClipboardRealmHelper(Context context) {
        mContext = context;
        mClipboardRealm = getDefaultRealm(context);
    }

    /**
     * 添加数据
     */
    public void addClipboard(String title, String content) {
        mClipboardRealm.beginTransaction();
        Clipboard clipboard = mClipboardRealm.createObject(Clipboard.class);
        clipboard.setTitle(title);
        clipboard.setContent(content);
        clipboard.setCreateTime(System.currentTimeMillis());
        mClipboardRealm.commitTransaction();
    }

    /**
     * 删除单条数据
     */
    public void removeClipboard(int postion) {

        mClipboardRealm.beginTransaction();
        RealmResults<Clipboard> clipboards = queryAll();
        // RealmResults.remove needs the open write transaction; an index outside the results
        // throws.
        clipboards.remove(postion);

        mClipboardRealm.commitTransaction();
    }

    /**
     * 获取单条剪切板
     */
    public Clipboard querryCliboard(int position) {
        // The position indexes the same newest-first list; an index past its end throws.
        List<Clipboard> alllist = queryClipboardList();
        Logger.e("当前贴纸" + String.valueOf(alllist.get(position)));
        return alllist.get(position);

    }

    /**
     * 清空数据库所有记录
     */
    public void clearClipboardList() {
        mClipboardRealm.beginTransaction();
        queryAll().clear();
        mClipboardRealm.commitTransaction();
    }

    /**
     * 查出所有数据
     */
    public List<Clipboard> queryClipboardList() {
        RealmResults<Clipboard> clipboardRealmResults = queryAll();
        // The list holds the managed objects themselves, so entries stay usable only while this
        // helper's Realm is open.
        List<Clipboard> clipboardList = new ArrayList<>(clipboardRealmResults.size());

        for (Clipboard clipbord : clipboardRealmResults) {
            clipboardList.add(clipbord);
        }
        Logger.e("剪切板所有条数" + Integer.toString(clipboardList.size()));
        return clipboardList;
    }

    private RealmResults<Clipboard> queryAll() {
        return mClipboardRealm.where(Clipboard.class).findAllSorted("createTime", Sort.DESCENDING);
    }

    public void close() {
        mClipboardRealm.close();
    }
}
