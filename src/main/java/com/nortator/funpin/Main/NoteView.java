/*
 * Callbacks that NotePresenter uses to pass the results of local and network note operations back
 * to the screen.
 */
package com.nortator.funpin.Main;

import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

public interface  NoteView {
    /*
    更新视图添加一个贴子
     */
    void addNoteLocal(String localId);
    /*
    更新视图删除一个贴子
     */
    void removeNote();
    /*
    更新视图更新一个贴子
     */
    void updateNoteLocal(String gnid);
    /*
    更新视图更新一个贴子隐私性
     */
    void updateNoteLocalPrivacy(int publyc);

    /*
    更新视图刷新列表
     */
    void refreshNoteList(List<Note> result);
    /*
    更新视图加载更多列表
     */
    void loadMoreNotes(List<Note> result);

    /**
     * Called once when a pullNoteInfo request ends, whatever its outcome.
     */
    void pullNoteInfo();
}
