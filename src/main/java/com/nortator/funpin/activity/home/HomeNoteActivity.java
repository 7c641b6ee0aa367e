/*
 * Home activity that hosts a NoteListFragment and starts app-wide services. onCreate runs initApp,
 * which registers the event bus, loads the config, posts the ongoing notification, sets up the
 * speech utility, seeds two notes and opens the welcome screen on first run, and asks for storage
 * permission. After initApp, onCreate fetches the remote config when the network is connected, and
 * the profile when the member is valid and an update is due. Both responses are parsed with
 * fastjson and applied only when their status field is 1. onResume restarts the clipboard service
 * and forwards a notification extra to the fragment, and onDestroy releases the event bus and the
 * network listeners.
 */
package com.nortator.funpin.activity.home;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechUtility;
import com.nortator.base.activity.SingleActivity;
import com.nortator.base.component.NetworkStatusReceiver;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.WelcomeActivity;
import com.nortator.funpin.api.ApiCallback;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.home.FunpinConfig;
import com.nortator.funpin.beans.profile.ProfileBean;
import com.nortator.funpin.database.dao.ClipboardDao;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.funpin.service.ServiceCompat;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.ConfigUtils;
import com.nortator.utils.EventBus;
import com.nortator.utils.NetworkUtils;

public class HomeNoteActivity extends SingleActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeNoteActivity.class);
        // With CLEAR_TOP, activities above an existing instance are cleared, and the calling
        // activity is finished so it does not stay behind the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApp();
        if (NetworkUtils.isNetworkConnected(this)) {
            fetchConfig();
        }
        if (MemberManager.isMemberAvalid() && AppPrefs.needsProfileUpdate()) {
            fetchProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initApp.
        EventBus.releaseInstance();
        NetworkStatusReceiver.clearListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceCompat.startClipboardService(this);
        Intent intent = getIntent();
        // When the launch intent carries 16 under this extra, the fragment gets a result with
        // request code 4630 and RESULT_OK. The extra is removed afterwards so later resumes with
        // the same intent do not send it again.
        if (intent != null && intent.getIntExtra("com.funpin.Extra.Clipboard.NOTIFY", 0) == 16) {
            getContentFragment().onActivityResult(4630, RESULT_OK, null);

            intent.removeExtra("com.funpin.Extra.Clipboard.NOTIFY");
        }
    }

    /**
     * initializes app services and seeds the welcome notes on first run
     */
    protected void initApp() {
        EventBus.getInstance().register();
        ConfigUtils.loadConfig(this);
        ServiceCompat.showGoingNotification(this);
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");

        // On first run, two notes are built as HTML from string resources and saved with the title
        // passed as both the first and third arguments, and then WelcomeActivity is started over
        // this screen.
        if (AppPrefs.isFirstRun()) {
            ClipboardDao clipboardDao = new ClipboardDao(this);
            String title = getString(R.string.app_title_right);
            String text = String.format("<div><img src=\"%s\" data-width=\"500\" data-height=\"281\">" +
                    "<br/><br/></div>", "https://cdn.example/2b4358221a28b92043d6be3442dedf9a_W500_H281_G0");
            text += String.format("<div>%s<br>", getString(R.string.history_first_block_1));
            text += String.format("<ul><li class=\"font-size-2\"><span style=\"font-size: 16px\">%s</span></li>", getString(R.string.history_first_block_2));
            text += String.format("<li class=\"font-size-2\">%s</li>", getString(R.string.history_first_block_3));
            text += String.format("<li class=\"font-size-2\">%s", getString(R.string.history_first_block_4));
            text += String.format("<span style=\"font-size: 16px\">%s</span>", getString(R.string.history_first_block_5));
            text += String.format("<span style=\"font-size: 16px\">%s</span>）；", getString(R.string.history_first_block_6));
            text += String.format("<li class=\"font-size-2\">%s", getString(R.string.history_first_block_7));
            text += String.format("<span style=\"font-size: 16px\">（</span><span style=\"font-size: 16px\">%s</span>", getString(R.string.history_first_block_5));
            text += String.format("<span style=\"font-size: 16px\">%s</span><span style=\"font-size: 16px\">）；</span></li></ul>", getString(R.string.history_first_block_8));
            text += String.format("<p><span style=\"font-size: 16px\">%s</span></p><p>&nbsp;</p>", getString(R.string.history_first_block_9));
            text += String.format("<p><strong><span style=\"font-size: 16px\">%s</span></strong></p>", getString(R.string.history_first_block_10));
            text += String.format("<p><span style=\"font-size: 16px\">%s</span></p>", getString(R.string.history_first_block_11));
            text += String.format("<p>%s<a href=\"http://site.example\">http://site.example</a></p>", getString(R.string.history_first_block_12));
            text += String.format("<p><span style=\"font-size: 16px\">%s</span></p></div>", getString(R.string.history_first_block_13));
            clipboardDao.saveNote(title, text, title);

            // second
            title = getString(R.string.app_title_left);
            text = String.format("<div><img src=\"%s\" data-width=\"500\" data-height=\"281\">" +
                    "<br/><br/></div>", "https://cdn.example/8844cd6670650d97b1f032182bab6d96_W500_H281_G0");
            text += String.format("<div>%s</div><br>", getString(R.string.history_second_block_1));
            text += String.format("<div>%s</div>", getString(R.string.history_second_block_2));
            clipboardDao.saveNote(title, text, title);

            startActivity(new Intent(this, WelcomeActivity.class));
        }

        // On API 23 and above, both storage permissions are requested together, with request code
        // 0, if either one is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                (!NetworkUtils.hasPermission(this, permission.READ_EXTERNAL_STORAGE) ||
                        !NetworkUtils.hasPermission(this, permission.WRITE_EXTERNAL_STORAGE))) {
            requestPermissions(
                    new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    private void fetchConfig() {
        RequestParams params = ApiConfig.buildParams(this);
        HttpRequest.get(ApiConfig.CONFIG_URL, params, new ApiCallback("home create config") {
            @Override
            protected void onSuccess(Object data) {
                // onSuccess casts the payload to a JSONObject and sends it through handleResponse,
                // which calls the base handling first.
                handleResponse((JSONObject) data);
            }

            @Override
            protected void handleResponse(JSONObject object) {
                super.handleResponse(object);

                // The data string is parsed into a FunpinConfig only when status equals 1.
                if (object != null && 1 == object.getIntValue("status")) {
                    FunpinConfig config = JSON.parseObject(object.getString("data"), FunpinConfig.class);
                    applyConfig(config);
                }
            }
        });
    }

    /**
     * apply funpin config
     * @param config funpin config
     */
    protected void applyConfig(FunpinConfig config) {
        // The config is saved only when it is non-null and its own validity check passes.
        if (config != null && config.isAvalid()) {
            ConfigUtils.saveConfig(this, config.getConfig());
        }
    }

    private void fetchProfile() {
        RequestParams params = ApiConfig.buildParams(this);
        // Asks the profile endpoint for the applist field.
        params.addFormDataPart("fields", "applist");

        HttpRequest.get(ApiConfig.PROFILE_URL, params, new ApiCallback("home profile update") {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((JSONObject) data);
            }

            @Override
            protected void handleResponse(JSONObject object) {
                super.handleResponse(object);

                if (object != null && 1 == object.getIntValue("status")) {
                    String data = object.getString("data");
                    ProfileBean profileBean = JSON.parseObject(data, ProfileBean.class);
                    // The raw data string is stored before the parsed profile is applied.
                    AppPrefs.saveProfile(data);
                    applyProfile(profileBean);
                }
            }
        });
    }

    /**
     * apply user profile
     * @param profileBean user profile
     */
    protected void applyProfile(ProfileBean profileBean) {
        // The stored user state is compared with the profile status. A status of -1 posts
        // LoginEvent(64) and does not store it, any other changed value is saved, and an equal
        // value does nothing.
        int status = ConfigUtils.getUserState();
        if (status != profileBean.getStatus()) {
            if (-1 == profileBean.getStatus()) {
                EventBus.getInstance().post(new LoginEvent(64));
            } else {
                ConfigUtils.setUserState(this, profileBean.getStatus());
            }
        }
    }

    @Override
    protected Fragment createFragment() {
        return new NoteListFragment();
    }

    @Override
    public void onBackPressed() {
        if (isBackAllowed()) {
            // Passing !isTaskRoot() moves the task to the back whether or not this activity is its
            // root, so back never finishes it here. When isBackAllowed is false, the press does
            // nothing.
            moveTaskToBack(!isTaskRoot());
        }
    }
}
