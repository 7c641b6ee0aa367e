/*
 * Shows a per-note popup menu with four checkboxes: privacy, share, remove and edit. The
 * constructor inflates the layout, wires the privacy box straight to NotePresenter's privacy
 * update, and sends the other three boxes to onClick. onClick either starts another activity
 * through the fragment or opens a delete confirmation. Every action ends by dismissing the popup.
 * The fragment's user id decides whether sharing goes to login or to the share screen, and whether
 * the share box is enabled for a private note.
 */
package com.nortator.funpin.Main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.Note.NoteRichEditActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;
import com.nortator.funpin.Share.ShareActivity;
import com.nortator.funpin.fragment.BaseFragment;
import com.nortator.okmemo.noterealm.models.Note;

import site.tangxin.deletewidow.DeletePopWindow;

public class NoteMenuPopWindow implements View.OnClickListener{
    private  PopupWindow mPopupWindow;
    private BaseFragment mFragment;
    private  AppCompatCheckBox mAppCompatCheckBoxPrivacy;
    private  AppCompatCheckBox mAppCompatCheckBoxShare;
    private  AppCompatCheckBox mAppCompatCheckBoxRemove;
    private  AppCompatCheckBox mAppCompatCheckBoxEdit;
    private Note mNote;
    private NotePresenter mNotePresenter;
    private View mView;
    public NoteMenuPopWindow(BaseFragment fragment, View rootview, Note note, NotePresenter notePresenter){
        mFragment=fragment;
        mView=rootview;
        mNote=note;
        mNotePresenter=notePresenter;
        mPopupWindow=new PopupWindow(mFragment.getActivity());
        LayoutInflater inflater = (LayoutInflater)mFragment.getActivity().getSystemService(mFragment.getActivity().LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.popwindow_note_item,null);

        mAppCompatCheckBoxPrivacy=(AppCompatCheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_privacy);
        mAppCompatCheckBoxShare= (AppCompatCheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_share);
        mAppCompatCheckBoxRemove= (AppCompatCheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_remove);
        mAppCompatCheckBoxEdit= (AppCompatCheckBox) view.findViewById(R.id.checkbox_item_note_popwindow_edit);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setContentView(view);

        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0)); //点外部隐藏Pop
        // The initial state is set before the listener is attached, so showing the menu does not
        // itself trigger a privacy update.
        mAppCompatCheckBoxPrivacy.setChecked(note.getPublyc()==Note.PUBLYC_PRIVACY);
        mAppCompatCheckBoxPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Share is disabled only when the note's stored publyc is private and a user id is
                // present; if either condition is false, share is enabled again.
                if (mNote.getPublyc()== Note.PUBLYC_PRIVACY&&!TextUtils.isEmpty(mFragment.getUserId())){
                    mAppCompatCheckBoxShare.setEnabled(false);
                }else{
                    mAppCompatCheckBoxShare.setEnabled(true);
                }

                Logger.e(mNote.toString());
                // checked means private (0), unchecked means public (1)
                mNotePresenter.updateNoteLocalPrivacy(mNote.getGnid(), isChecked ? Note.PUBLYC_PRIVACY : Note.PUBLYC_PUBLIC);
                mPopupWindow.dismiss();

            }
        });
        mAppCompatCheckBoxShare.setOnClickListener(this);
        mAppCompatCheckBoxRemove.setOnClickListener(this);
        mAppCompatCheckBoxEdit.setOnClickListener(this);
        // The same rule as in the privacy listener, applied once for the initial state; otherwise
        // the share box keeps its default enabled state.
        if (mNote.getPublyc()==Note.PUBLYC_PRIVACY&&!TextUtils.isEmpty(mFragment.getUserId())){
            mAppCompatCheckBoxShare.setEnabled(false);
        }
    }

    /**
     * 弹出Popupwindow
     */
    public void showPopupWindow(){
        mPopupWindow.showAsDropDown(mView);
    }

    public PopupWindow getPopupWindow(){
        return mPopupWindow;
    }

    public void showPopupWindow(View view){
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        view.getLocationOnScreen(location);
        // Places the popup at the anchor's top edge, shifted left by twice the anchor's width. For
        // example, an anchor at x=900, y=300 that is 48 px wide gives x=804, y=300. With
        // NO_GRAVITY these values are taken from the top-left corner.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0]-view.getWidth()*2), location[1]);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkbox_item_note_popwindow_share:
                // Without a user id, sharing opens login instead, using REQUEST_CODE_ACCOUNT.
                if (TextUtils.isEmpty(mFragment.getUserId())) {
                    Intent intent=new Intent(mFragment.getActivity(), RegLogTestActivity.class);
                    mFragment.startActivityForResultAnimated(intent, MainFragment.REQUEST_CODE_ACCOUNT);
                }else{
                    //分享
                    Logger.e("JSON.toJSONString(note) = "+ JSON.toJSONString(mNote));
                    Intent intent=new Intent(mFragment.getActivity(),ShareActivity.class);
                    // The whole note is sent as a fastjson string keyed by ShareActivity's
                    // canonical class name, so the receiver must read it back under that same key.
                    intent.putExtra(ShareActivity.class.getCanonicalName(), JSON.toJSONString(mNote));
                    mFragment.startActivityAnimated(intent);
                }
                break;
            case R.id.checkbox_item_note_popwindow_remove:
                // The confirmation popup is anchored to the same root view, and removal only
                // happens in ondelete, after the user confirms.
                DeletePopWindow deletePopWindow=new DeletePopWindow(mFragment.getActivity(),mView, new DeletePopWindow.OnDeleteListener() {
                    @Override
                    public void ondelete() {
                        mNotePresenter.removeNoteLocal(mNote.getGnid());
                    }
                });
                deletePopWindow.showPopupWindow();
                break;
            case R.id.checkbox_item_note_popwindow_edit:
                Intent intent=new Intent(mFragment.getActivity(),NoteRichEditActivity.class);
                // Only the gnid is passed, under the key gnid, and the result returns to the
                // fragment with REQUEST_CODE_NOTE_EDIT.
                intent.putExtra("gnid",mNote.getGnid());
                mFragment.startActivityForResultAnimated(intent,MainFragment.REQUEST_CODE_NOTE_EDIT);
                break;
            default:
                break;
        }
        // Runs after every branch, including remove, so this menu closes while the delete
        // confirmation stays on screen.
        mPopupWindow.dismiss();
    }

}
