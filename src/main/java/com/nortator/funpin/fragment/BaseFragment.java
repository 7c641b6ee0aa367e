/*
 * Base for fragments that act both as a note view for NotePresenter and as an HTTP cycle context.
 * onCreate builds the presenter with the current user id, opens the default shared preferences and
 * registers a receiver that forwards each connectivity change to networkReceiver. onDestroy
 * unregisters that receiver, and onDestroyView cancels pending HTTP tasks filed under this
 * fragment's task key. The NoteView callbacks are empty, so a subclass overrides only what it
 * uses, and onCreateView inflates whatever layout id getFragmentLayoutId returns.
 */
package com.nortator.funpin.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.FunPinApplication;
import com.nortator.funpin.Main.NotePresenter;
import com.nortator.funpin.Main.NoteView;
import com.nortator.funpin.broadcastreceiver.NetworkStatusReceiver;
import com.nortator.funpin.broadcastreceiver.NetworkStatusReceiverListener;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.ConnectionUtils;
import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public abstract class BaseFragment extends Fragment implements NoteView, HttpCycleContext {
    protected NotePresenter mNotePresenter;
    protected SharedPreferences mDefaultSP;
    protected NetworkStatusReceiver mNetworkStatusReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUserId goes through getActivity, so the fragment must be attached here; the presenter
        // receives the id as it stands at creation.
        mNotePresenter=new NotePresenter(getActivity(),this,this,getUserId());
        mDefaultSP = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mNetworkStatusReceiver = new NetworkStatusReceiver();
        mNetworkStatusReceiver.setNetworkStatusReceiverListener(new NetworkStatusReceiverListener() {
            @Override
            public void onReceive(boolean IsNetConnected) {
                networkReceiver(IsNetConnected);
            }
        });
        // The receiver is registered on the host activity, so it must be unregistered on that same
        // activity, as onDestroy does.
        getActivity().registerReceiver(mNetworkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }

    protected abstract int getFragmentLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels HTTP requests filed under getHttpTaskKey, so their responses don't arrive after
        // the views they would update are gone.
        HttpTaskHandler.getInstance().removeTask(getHttpTaskKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once in onCreate, so released once here; the view can be destroyed more often.
        getActivity().unregisterReceiver(mNetworkStatusReceiver);
    }

    public void startActivityForResultAnimated(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void startActivityAnimated(Intent intent) {
        startActivity(intent);
    }

    @Override
    public String getHttpTaskKey() {
        // Joins the application class name with this instance's hash code, giving for example the
        // class name followed by 12345678, so each fragment instance usually cancels only its own
        // requests.
        return FunPinApplication.class.getCanonicalName() + hashCode();
    }

    /**
     * Receives the flag from NetworkStatusReceiver: true when an active network is connected or
     * connecting.
     */
    protected void networkReceiver(boolean IsNetConnected) {
        //子类要重写该方法
    }

    public String getUserId() {
        return PrefUtils.getString("user_info_uid", "", getActivity());
    }

    public String getUserName() {
        return PrefUtils.getString("user_info_nickname", "", getActivity());
    }

    @Override
    public void addNoteLocal(String gnid) {
    }

    @Override
    public void removeNote() {
    }

    @Override
    public void updateNoteLocal(String gnid) {
    }

    @Override
    public void loadMoreNotes(List<Note> noteList) {

    }

    @Override
    public void pullNoteInfo() {
    }

    @Override
    public void refreshNoteList(List<Note> notelist) {
    }

    protected String noteToJson(Note note) {
        return JSON.toJSONString(note);
    }

    /**
     * True only when a connection exists and a user id is stored; an empty stored id makes this
     * false even when the device is online.
     */
    public boolean canNet(){
        return ConnectionUtils.isConnected(getActivity())&&!TextUtils.isEmpty(getUserId());
    }
}
