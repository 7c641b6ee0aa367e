/*
 * Thin wrapper over ClipboardRealmHelper in which each method forwards one add, query, single
 * removal or clear-all call. Each instance builds its own helper from the Context it is given.
 */
package com.nortator.funpin.Clipboard;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.nortator.okmemo.noterealm.helper.ClipboardRealmHelper;
import com.nortator.okmemo.noterealm.models.Clipboard;

import java.util.List;

/**
 * Clipboard 数据库管理
 */

public class ClipboardPresenter {
    private ClipboardRealmHelper mClipboardRealmHelper;
    private ClipboardAdapter mClipboardAdapter;

    public ClipboardPresenter(Context context) {
        mClipboardRealmHelper = new ClipboardRealmHelper(context);
    }

    public void addItem(String title, String content) {
        mClipboardRealmHelper.addClipboard(title, content);
    }

    public List<Clipboard> getALLData() {
        Logger.e("剪切板--所有数据");
        return mClipboardRealmHelper.queryClipboardList();
    }

    public void removeItem(int position) {
        Logger.e("剪板板--移除这条贴纸");
        // The row position is passed to the helper unchanged.
        mClipboardRealmHelper.removeClipboard(position);
    }

    public void clearAllData() {
        Logger.e("剪板板--清除所有贴纸");
        mClipboardRealmHelper.clearClipboardList();
    }

}
