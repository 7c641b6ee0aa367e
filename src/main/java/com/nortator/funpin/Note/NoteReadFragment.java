/*
 * Reads one note and renders it in a WebView. The note is looked up by the "gnid" argument through
 * a presenter built in onCreate. A bundled HTML page is loaded, and after it finishes the note is
 * turned into JSON and passed to the page's JavaScript show function. The menu icon reflects the
 * note's privacy and opens a popup for note actions. Whether the note was removed is reported back
 * by replacing the host activity's intent.
 */
package com.nortator.funpin.Note;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Main.MainFragment;
import com.nortator.funpin.Main.NoteMenuPopWindow;
import com.nortator.funpin.Main.NotePresenter;
import com.nortator.funpin.Main.NoteView;
import com.nortator.funpin.R;
import com.nortator.funpin.fragment.BaseFragment;
import com.nortator.okmemo.noterealm.models.Note;

import nortator.com.utilslibrary.ToastUtil;

public class NoteReadFragment extends BaseFragment implements NoteView, View.OnClickListener {

    private NotePresenter mNotePresenter;
    private ImageView mImageViewMenu;

    private ImageView mImageViewBack;

    private Note mNote;

    private WebView mWebViewNoteRead;

    /**
     * Stores the gnid in the arguments so onCreate and pullNoteInfo can query the note again,
     * including after the fragment is recreated.
     */
    public static NoteReadFragment newInstance(String gnid) {
        NoteReadFragment noteContentReadFragment = new NoteReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gnid", gnid);
        noteContentReadFragment.setArguments(bundle);
        return noteContentReadFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment twice, once per callback role, and the note is
        // loaded before the view exists.
        mNotePresenter = new NotePresenter(getActivity(), this,this, getUserId());
        mNote = mNotePresenter.queryNoteForId(getArguments().getString("gnid"));
        // Seeds the activity's intent with a false removal flag so a plain back press reports that
        // nothing was deleted.
        setRemove(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mImageViewMenu = (ImageView) view.findViewById(R.id.imageview_note_read_menu);
        mImageViewBack = (ImageView) view.findViewById(R.id.imageview_note_read_back);
        mImageViewMenu.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        initWebView(view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(19)
    private void initWebView(View view) {
        mWebViewNoteRead = (WebView) view.findViewById(R.id.webview_note_read);
        // JavaScript must be on for the javascript: URL in refresh to run show().
        mWebViewNoteRead.getSettings().setJavaScriptEnabled(true);
        mWebViewNoteRead.setWebChromeClient(new WebChromeClient() {
        });
        // Remote WebView debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebViewNoteRead.loadUrl("file:///android_asset/read.html");

        mWebViewNoteRead.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Rendering waits for the page to finish loading so that show() is defined when it
                // is called.
                refresh();
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_note_read;
    }

    @Override
    public void removeNote() {
        // Flags the removal before going back so the activity returns an intent carrying true.
        setRemove(true);
        getActivity().onBackPressed();
    }

    @Override
    public void updateNoteLocalPrivacy(int privacy) {
        // Redraws the menu icon from the privacy on the held mNote, then pushes pending updates
        // only when the network is usable.
        changePrivacy();
        ToastUtil.showToastShort(getActivity(),R.string.note_update_success);
        if(canNet()){
            mNotePresenter.pushUpdateList();
        }
    }

    @Override
    public void pullNoteInfo() {
        // Re-queries the note by the original gnid argument and re-renders it.
        mNote = mNotePresenter.queryNoteForId(getArguments().getString("gnid"));
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_note_read_menu:
                NoteMenuPopWindow noteMenuPopWindow = new NoteMenuPopWindow(this, v, mNote, mNotePresenter);
                noteMenuPopWindow.showPopupWindow(v);
                break;
            case R.id.imageview_note_read_back:
                // NoteReadActivity.onBackPressed sets the result again, this time attaching its
                // intent with the removal flag.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    private void changePrivacy() {
        // Private notes get a distinct menu icon; any other privacy value gets the plain one.
        if (mNote.getPublyc() == Note.PUBLYC_PRIVACY) {
            mImageViewMenu.setImageResource(R.mipmap.read_menu_privacy);
        } else {
            mImageViewMenu.setImageResource(R.mipmap.read_menu);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MainFragment.REQUEST_CODE_NOTE_EDIT:
                    // The editor returns the gnid of the edited note, which is reloaded and
                    // re-rendered before the change is pushed.
                    mNote = mNotePresenter.queryNoteForId(data.getStringExtra("gnid"));
                    refresh();
                    if(canNet()){
                        mNotePresenter.pushUpdateList();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void refresh() {
        // The JSON text is inserted as raw script, so it must be a valid JavaScript expression;
        // for example {"title":"a"} gives javascript:show({"title":"a"}).
        String content = noteToJson(mNote);
        Logger.e(content);
        final String call = "javascript:show(" + content + ")";
        changePrivacy();
        mWebViewNoteRead.loadUrl(call);
    }

    private void setRemove(boolean isRemove) {
        // Replaces the whole activity intent, keeping only the flag under this class's canonical
        // name.
        Intent intent = new Intent();
        intent.putExtra(NoteReadFragment.class.getCanonicalName(), isRemove);
        getActivity().setIntent(intent);
    }
}
