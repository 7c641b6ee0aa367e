/*
 * Main menu screen. It shows the nickname, email and signature that a MenuPresenter reads from
 * local preferences, and offers buttons to sync, open settings, evaluate, and show a GIF popup.
 * When its view is created it takes the host's back button, switches the icon to close, and
 * requires the host to implement BackHandleInterface, registering with it in onStart. Opening
 * settings switches the icon to a back arrow, requests the latest profile from the server, and
 * replaces this fragment with SettingsFragment on the back stack. Sync only sends a local
 * broadcast with the SYNC action and shows a toast right away, without waiting for any result.
 */
package com.nortator.funpin.Menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.funpin.Menu.custom_views.Common_Item_No_Arrow;
import com.nortator.funpin.Menu.custom_views.Common_Item_With_Arrow;
import com.nortator.funpin.R;

import java.util.HashMap;

public class MenuFragment extends BaseFragment {

    /**
     * Action string of the local broadcast sent by the sync button; receivers must register for
     * this exact value.
     */
    public static final String SYNC ="SYNC" ;
    private Common_Item_No_Arrow btnSync;
    private Common_Item_With_Arrow btnEvalute;
    private Common_Item_With_Arrow btnAdvance;
    private TextView userEmail;
    private TextView userNickname;
    private Common_Item_With_Arrow btnSettings;
    private TextView userSignature;
    private boolean hadIntercept;
    private ImageView userAvatar;

    MenuPresenter mMenuPresenter;
    /**
     * Back button owned by the activity; it stays null until setImageButtonHandler or the lookup
     * in onCreateView fills it.
     */
    private ImageButton mImageButton;
    protected BackHandleInterface mBackHandledInterface;

    public MenuFragment() {
    }

    private void assignViews(View view) {
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        userNickname = (TextView) view.findViewById(R.id.user_nickname);
        userSignature = (TextView) view.findViewById(R.id.user_signature);
        userEmail = (TextView) view.findViewById(R.id.user_email);
        btnSync = (Common_Item_No_Arrow) view.findViewById(R.id.btn_sync);
        btnSettings = (Common_Item_With_Arrow) view.findViewById(R.id.btn_settings);
        btnEvalute = (Common_Item_With_Arrow) view.findViewById(R.id.btn_evalute);
        btnAdvance = (Common_Item_With_Arrow) view.findViewById(R.id.btn_advance);
    }


    //告诉fragment 控件在哪里
    public void setImageButtonHandler(ImageButton imageButton) {
        // Stores the activity's back button before the view exists, so onCreateView can restyle it
        // without a lookup.
        this.mImageButton = imageButton;


    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     mCurrentFragment=this;
       // Fallback for when the fragment was created without going through the setter; the
       // activity's layout must contain btn_back.
       if (mImageButton == null) mImageButton = (ImageButton) getActivity().findViewById(R.id.btn_back);
       mImageButton.setBackgroundResource(R.mipmap.close);
       //建立打包返回键
        if (!(getActivity() instanceof BackHandleInterface)) {
            // Fails at view creation, so onStart can call the host without a null check.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandleInterface) getActivity();
        }


       View view=inflater.inflate(R.layout.frg_menu_page,container,false);
        assignViews(view);

        // A new presenter for each created view, bound to the host activity for preferences and
        // toasts.
        mMenuPresenter=new MenuPresenter(getActivity());
       // Must run after assignViews, since it writes into the text views found there.
       showUserInfo();
        //同步数据btn
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronNow();
            }
        });
            //进入设置页面btn
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSetitngs();
            }
        });
            //进入评价页面btn
        btnEvalute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEvalute();
            }
        });
            //进入flash广告
        btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v, the clicked row, is the popup's anchor; each click builds a new popup.
                GifPopuWindow mGifAdvertise=new GifPopuWindow(getActivity(),v);
                mGifAdvertise.showPopupWindow();
            }
        });

        //设置邮箱不可用之后的颜色
        userEmail.setTextColor(Color.argb(30, 0, 0, 0));


       return view;
    }

    private void gotoEvalute() {
        Toast.makeText(getContext(),"waiting设计师出图",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void gotoSetitngs() {
        // Starts an asynchronous request; its result later updates preferences and UserInfo, not
        // the text views on this screen.
        mMenuPresenter.getlastUserInfo();

        // Switches the shared button to the back arrow while settings shows; the close icon
        // returns through onCreateView when popping the back stack rebuilds this view.
        mImageButton.setBackgroundResource(R.mipmap.menu_back);
        SettingsFragment settingsFragment=new SettingsFragment();
        FragmentManager fragmentManager= getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // replace removes this fragment's view, and addToBackStack lets back restore it.
        fragmentTransaction.replace(R.id.frag_container,settingsFragment);
        fragmentTransaction.addToBackStack("SETTINGS_FRAG");
        fragmentTransaction.commit();

    }

    private void synchronNow() {
        Intent intent =new Intent(SYNC);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        Toast.makeText(getContext(),"同步成功",Toast.LENGTH_SHORT).show();
                             }


    //更新这里的用户信息
    private void showUserInfo() {
        // The presenter puts all three keys into this map, so get returns a value for each one.
        HashMap userInfo = mMenuPresenter.loadUserInfo();

        userNickname.setText(userInfo.get("user_info_nickname").toString());
        userEmail.setText(userInfo.get("user_info_email").toString());
        userSignature.setText(userInfo.get("user_info_signature").toString());


    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers with the host each time the fragment starts, so the host's reference points at
        // this instance.
        mBackHandledInterface.setSelectedFragment(this);

    }

    /**
     * Consumes only the first call: the first call sets the flag and returns true, and every later
     * call returns false.
     */
    public boolean onBackPressed() {
        if (hadIntercept) {
            return false;
        }else{
            hadIntercept=true;
        }
        return true;        // "true"代表拦截
    }
}
