/*
 * Pairs the home list presenter, which pulls, pages, edits and shares notes, with the view calls
 * it uses to show loading and to toggle buttons.
 */
package com.nortator.funpin.home;

import com.nortator.funpin.BasePresenter;
import com.nortator.funpin.BaseView;
import com.nortator.okmemo.noterealm.models.Note;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HomeContract {

    interface Presenter extends BasePresenter {

        //上拉，下拉，增删查改，搜索，分享

        void pullNotes(int deadline, boolean isNet);

        void LoadMoreNotes(int loaded_num, int num);

        void AddItemNote(Note note);

        void DeleteItemNOte(Note note);

        void EditItemNote(Note note);

        void ShareNote(Note mEditNote);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Takes an android.view.View visibility constant such as VISIBLE or GONE, because
         * HomeFragment passes it straight to setVisibility.
         */
        void setRetunListTopVisibility(int visibility);

        void setBottomThreeBuoonVisibility(int visibility);

        void showSearchItemView();

        void showLoadMoreItemView();

        void showLoading();
    }
}
