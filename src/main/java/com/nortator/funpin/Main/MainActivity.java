/*
 * Hosts MainFragment. On creation it logs the server address and the screen size in pixels and in
 * dp, starts ClipBroadService, and puts MainFragment in place under its canonical class name.
 * Stopping the activity records that the app has already been entered.
 */
package com.nortator.funpin.Main;

import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Clipboard.ClipBroadService;
import com.nortator.funpin.R;
import com.nortator.funpin.base.BaseActivity;
import com.nortator.funpin.data.local.SharePreferenceInfo;

import nortator.com.utilslibrary.DesiginerUtils;
import nortator.com.utilslibrary.tangxin_package.DeviceUtils;

public class MainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLog();
        // Runs on every onCreate; calling startService on a service that is already running only
        // delivers another start command to it.
        startService(new Intent(this, ClipBroadService.class));
        replaceFragment(new MainFragment(),MainFragment.class.getCanonicalName());
    }

    private void showLog(){
        //当前服务器地址
        Logger.e("当前用的服务器地址: api.sample-notes.example/");
        //当前设备屏幕的宽高
        Logger.e("当前设备px宽高:"+Integer.toString(DeviceUtils.getDeviceWidthHeight(this).widthPixels)+"x"+Integer.toString(DeviceUtils.getDeviceWidthHeight(this).heightPixels));
        //dp
        Logger.e("当前设备dp宽高:"+Integer.toString(DesiginerUtils.px2dip(this,DeviceUtils.getDeviceWidthHeight(this).widthPixels))+"x"+Integer.toString(DesiginerUtils.px2dip(this,DeviceUtils.getDeviceWidthHeight(this).heightPixels)));
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so the first-entry flag is already false the next time the app is
        // opened.
        SharePreferenceInfo.setFirstEnterApp(false,getApplicationContext());
    }
}
