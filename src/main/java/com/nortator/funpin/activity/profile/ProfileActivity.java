/*
 * Shows the signed-in member's profile (avatar, nickname, signature, mail) from the profile cached
 * in AppPrefs, refreshes it from the server on resume when AppPrefs asks for a sync, and routes
 * taps to menu, feedback, sync and reward screens. Changing the avatar is a chain of steps:
 * pickAvatar opens a picker dialog, the camera or gallery result returns through onActivityResult,
 * both go to a crop screen, and the cropped file is uploaded by AvatarUploadTask off the main
 * thread before updateAvatar reports it to the server and updates the cache. capturePath and
 * cropPath carry file paths between these steps and survive recreation through the saved instance
 * state. Entry and exit slides run on emptyView while contentView is hidden, and the closing flag
 * stops the exit from running twice.
 */
package com.nortator.funpin.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortator.base.activity.BaseActivity;
import com.nortator.base.activity.gallery.GalleryActivity;
import com.nortator.base.callback.SourceSelectListener;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.collect.ExceptionActivity;
import com.nortator.funpin.activity.collect.TakePhotoActivity;
import com.nortator.funpin.activity.launch.LoginGuard;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.profile.ProfileBean;
import com.nortator.funpin.dialog.LoadingDialog;
import com.nortator.funpin.dialog.PhotoPickerDialog;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.network.ApiCallback;
import com.nortator.funpin.network.ApiConfig;
import com.nortator.funpin.service.ServiceCompat;
import com.nortator.funpin.service.UploadToken;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.BusProvider;
import com.nortator.utils.ConfigUtils;
import com.nortator.utils.FileUtils;
import com.nortator.utils.ImageCropHelper;
import com.nortator.utils.Logger;
import com.nortator.utils.NetworkUtils;
import com.nortator.utils.StringUtils;

import java.io.File;

/**
 * Acts as the one click listener for every view bound in bindViews, dispatching on the view id in
 * onClick.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private View contentView, emptyView;

    private View rootView;

    private TextView emailView;

    private TextView nicknameView;

    private TextView signatureView;

    private SimpleDraweeView avatarView;

    /**
     * Where TakePhotoActivity is told to write the photo; onActivityResult reads it back for
     * request 4600 as the crop source.
     */
    private String capturePath;

    /**
     * Destination file of the crop step, which is then the file handed to AvatarUploadTask once
     * request 4400 returns OK.
     */
    private String cropPath;

    /**
     * Set once by exitActivity and never cleared in this class, so repeated back presses or cancel
     * taps cannot restart the exit animation or call finish again.
     */
    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only present after recreation, e.g. when the system destroyed this screen while the
        // camera or crop screen was open.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
            cropPath = savedInstanceState.getString("cropPath");
        }
        // rootView is kept because both the fade-in here and the fade-out in exitActivity run on
        // it.
        rootView = getLayoutInflater().inflate(R.layout.activity_profile, null);
        setContentView(rootView);
        bindViews(rootView);
        // Must follow bindViews, since the animation listeners use contentView and emptyView,
        // which bindViews assigns.
        enterAnimation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera and crop screens may outlive this instance; their paths come back with it.
        outState.putString("capturePath", capturePath);
        outState.putString("cropPath", cropPath);
    }

    private void bindViews(View parent) {
        View backView = parent.findViewById(R.id.base_cancel);
        backView.setOnClickListener(this);

        View feedbackView = parent.findViewById(R.id.app_summary);
        feedbackView.setOnClickListener(this);

        View accountView = parent.findViewById(R.id.app_bottom);
        accountView.setOnClickListener(this);

        View syncView = parent.findViewById(R.id.app_title);
        syncView.setOnClickListener(this);

        View guideView = parent.findViewById(R.id.app_text);
        guideView.setOnClickListener(this);

        View infoView = parent.findViewById(R.id.app_tip);
        infoView.setOnClickListener(this);

        // 显示打赏提示，点击打赏提示，不会隐藏，但打赏提示的样式则会发生变化
        ImageView rewardView = (ImageView) parent.findViewById(R.id.base_cover);
        // A stored reward state of 1 or less shows the tip icon. Traced with onClick: state 0
        // shows the tip and a tap leaves state and icon as they are; state 1 shows the tip and a
        // tap stores 2 and swaps to the plain icon; state 2 shows the plain icon.
        boolean rewardState = AppPrefs.getRewardState() <= 1;
        int rewardId = rewardState ? R.drawable.ic_profile_reward_tip : R.drawable.ic_profile_reward;
        rewardView.setImageResource(rewardId);
        rewardView.setOnClickListener(this);

        avatarView = (SimpleDraweeView) parent.findViewById(R.id.base_image);
        avatarView.setOnClickListener(this);

        emailView = (TextView) parent.findViewById(R.id.base_text);
        emailView.setOnClickListener(this);

        nicknameView = (TextView) parent.findViewById(R.id.base_title);
        nicknameView.setOnClickListener(this);

        signatureView = (TextView) parent.findViewById(R.id.base_tip);

        ProfileBean profileBean = AppPrefs.readProfile(ProfileBean.class);
        if (profileBean != null) {
            showProfile(profileBean);
        } else {
            String uriPath = "res://" + getPackageName() + "/" + R.drawable.ic_profile_avatar;
            Uri uri = Uri.parse(uriPath);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
            avatarView.setController(controller);
        }

        contentView = parent.findViewById(R.id.base_content);
        emptyView = parent.findViewById(R.id.base_empty);

        // Debug builds only: a long press on the avatar opens ExceptionActivity.
        if (Logger.isDebugMode()) {
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, ExceptionActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redisplays the cached profile on every resume, so the screen reflects the cache when
        // returning from other screens; the server fetch happens only when
        // AppPrefs.shouldSyncProfile is true.
        if (MemberManager.isMemberAvalid()) {
            ProfileBean bean = AppPrefs.readProfile(ProfileBean.class);
            if (bean != null) {
                showProfile(bean);
            }
            if (MemberManager.isMemberAvalid() && AppPrefs.shouldSyncProfile()) {
                RequestParams params = ApiConfig.createParams(this);
                params.addFormDataPart("fields", "applist");
                HttpRequest.get(ApiConfig.URL_PROFILE, params, new ApiCallback("profile update") {
                    @Override
                    protected void onSuccess(Object obj) {
                        // The response is ignored unless it is a non-null object with status 1;
                        // its "data" string then goes to saveProfile, which parses, displays and
                        // caches it.
                        handleResponse((JSONObject) obj);
                    }

                    @Override
                    protected void handleResponse(JSONObject obj) {
                        super.handleResponse(obj);
                        if (obj == null) {
                            return;
                        }
                        if (1 != obj.getIntValue("status")) {
                            return;
                        }

                        String profileStr = obj.getString("data");
                        ProfileActivity.this.saveProfile(profileStr);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Entries guarded by LoginGuard.checkLogin return without doing anything when it fails;
        // each menu entry passes its own integer to ProfileMenuActivity.createLineIntent.
        int id = v.getId();
        if (R.id.base_cancel == id) {
            exitActivity();
        } else if (R.id.base_image == id) {
            // 头像
            if (!LoginGuard.checkLogin(this)) return;
            pickAvatar();
        } else if (R.id.base_title == id) {
            // 昵称
            if (!LoginGuard.checkLogin(this)) return;
            startActivity(ProfileMenuActivity.createLineIntent(this, 321));
        } else if (R.id.base_text == id) {
            // 邮箱
            if (!LoginGuard.checkLogin(this)) return;
            startActivity(ProfileMenuActivity.createLineIntent(this, 310));
        } else if (R.id.app_text == id) {
            startActivity(ProfileMenuActivity.createLineIntent(this, 200));
        } else if (R.id.app_tip == id) {
            if (!LoginGuard.checkLogin(this)) return;

            startActivity(ProfileMenuActivity.createLineIntent(this, 300));
        } else if (R.id.app_bottom == id) {
            startActivity(ProfileMenuActivity.createLineIntent(this, 400));
        } else if (R.id.app_summary == id) {
            Intent intent = new Intent(this, ProfileFeedbackActivity.class);
            startActivity(intent);
        } else if (R.id.app_title == id) {
            if (!LoginGuard.checkLogin(this)) return;

            // Sync is only requested by posting a NoteEvent on the bus; whoever subscribes does
            // the work, and without a connection only the network toast appears.
            if (NetworkUtils.isConnected(this)) {
                NoteEvent noteEvent = new NoteEvent(NoteEvent.CODE_SYNC);
                BusProvider.getInstance().post(noteEvent);
                showToast(R.string.profile_sync_start);
            } else {
                showToast(R.string.app_tip_network);
            }
        } else if (R.id.base_cover == id) {
            ImageView coverView = (ImageView) v;
            boolean rewardState = AppPrefs.getRewardState() == 1;
            if (rewardState) {
                coverView.setImageResource(R.drawable.ic_profile_reward);
                AppPrefs.setRewardState(2);
            }
            startActivity(ProfileMenuActivity.createLineIntent(this, 600));
        }
    }

    private void saveProfile(String profileStr) {
        // If parsing yields null, nothing is displayed or cached. Otherwise the raw string, not a
        // re-serialized bean, is what goes into AppPrefs.
        ProfileBean profileBean = JSON.parseObject(profileStr, ProfileBean.class);
        if (profileBean == null) {
            return;
        }

        showProfile(profileBean);
        // 更新存储在 SharedPreferences 中的用户信息
        AppPrefs.putProfile(profileStr);

        boolean newUserOnly = profileBean.getStatus() == -1;
        // 用户状态发生变化时才更新
        int preUserStatus = ConfigUtils.getUserState();
        // The user state is touched only when the status changed. Example: stored 0, new 2 calls
        // setUserState(2); stored 0, new -1 posts LoginEvent(64) instead and leaves the stored
        // state at 0; stored 2, new 2 does nothing.
        if (preUserStatus != profileBean.getStatus()) {

            if (newUserOnly) {
                LoginEvent loginEvent = new LoginEvent(64);
                BusProvider.getInstance().post(loginEvent);
            } else {
                ConfigUtils.setUserState(this, profileBean.getStatus());
            }
        }
    }

    // 显示 Profile
    private void showProfile(ProfileBean profile) {
        // Signature
        if (!TextUtils.isEmpty(profile.getSignature())) {
            signatureView.setText(profile.getSignature());
        } else {
            signatureView.setText(R.string.profile_signature);
        }

        // Nickname
        if (!TextUtils.isEmpty(profile.getNickname())) {
            nicknameView.setText(profile.getNickname());
        } else {
            nicknameView.setText(R.string.profile_nick_empty);
        }

        // Avatar
        String avatarUri = profile.getAvatar();
        // loadAvatar skips an empty URL, so a profile without an avatar keeps whatever image is
        // already shown (the default drawable or an earlier avatar).
        loadAvatar(avatarUri);

        // Mail
        showMail(profile.getMail());
    }

    // 显示邮件地址
    private void showMail(String mail) {
        // Mail
        if (!TextUtils.isEmpty(mail)) {
            // With a mail present the view stops being clickable, so tapping it no longer opens
            // the bind menu; an empty mail shows the bind prompt and turns clicks back on.
            emailView.setText(mail);
            emailView.setClickable(false);
        } else {
            emailView.setText(R.string.profile_email_bind);
            emailView.setClickable(true);
        }
    }

    private void loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(avatarUrl))
                .build();
        // Each call builds a new Fresco controller that replaces the previous one on the same
        // view.
        avatarView.setController(controller);
    }

    // 更新并同时加载显示
    private void updateAvatar(final String remotePath) {
        // A null or empty path means the upload task failed. No request is sent, so onFinish never
        // runs, and the loading dialog must be dismissed here.
        if (TextUtils.isEmpty(remotePath)) {
            dismissDialog();
            showToast(R.string.profile_avatar_upload_fail);
            return;
        }

        // 阻塞为了防止缓存，在此重新生成一个时间戳
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // 这里就代表实际的 remote path 地址
        final String avatarUrl = StringUtils.buildImageUrl(remotePath) + "?" + timestamp;

        JSONObject bodyObject = new JSONObject();
        bodyObject.put("avatar", timestamp);

        RequestParams params = ApiConfig.createParams(this);
        params.addFormDataPart("userdata", bodyObject.toJSONString());
        HttpRequest.get(ApiConfig.URL_PROFILE_MODIFY, params, new ApiCallback("profile modify avatar") {
            @Override
            protected void onSuccess(Object obj) {
                handleResponse((JSONObject) obj);
            }

            @Override
            protected void handleResponse(JSONObject obj) {
                super.handleResponse(obj);
                if (obj == null) {
                    return;
                }

                if (1 != obj.getIntValue("status")) {
                    return;
                }

                // Only with status 1 is the new URL displayed and cached. The cache is updated by
                // reading, setting the avatar and re-serializing, so a missing cached profile
                // stays missing.
                ProfileActivity.this.loadAvatar(avatarUrl);

                // 更新存储在 SharedPreferences 中的用户信息
                ProfileBean profile = AppPrefs.readProfile(ProfileBean.class);
                if (profile != null) {
                    profile.setAvatar(avatarUrl);
                    AppPrefs.putProfile(JSON.toJSONString(profile));
                }
            }

            @Override
            public void onFinish() {
                // Runs after the request whatever its outcome, closing the uploading dialog opened
                // in onActivityResult.
                ProfileActivity.this.dismissDialog();
            }
        });
    }

    private void pickAvatar() {
        PhotoPickerDialog pickerDialog = new PhotoPickerDialog();
        pickerDialog.setOnSelectListener(new SourceSelectListener() {
            @Override
            public void onSelect(int selectAction) {
                // -20000 leads to the camera and -30000 to the gallery; any other action does
                // nothing. capturePath is set before launching so the 4600 result knows where the
                // photo was written.
                if (-20000 == selectAction) {
                    // 创建图片存储的路径
                    ProfileActivity.this.capturePath = FileUtils.createImagePath(MemberManager.getUserID(), "");
                    Intent intent = new Intent(ProfileActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base.extra.Funpin.PATH", ProfileActivity.this.capturePath);
                    ProfileActivity.this.startActivityForResult(intent, 4600);
                } else if (-30000 == selectAction) {
                    Intent intent = new Intent(ProfileActivity.this, GalleryActivity.class);
                    ProfileActivity.this.startActivityForResult(intent, 4700);
                }
            }
        });
        showDialog(pickerDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (4700 == requestCode) { // 相册结果，需要先裁剪图片
            if (RESULT_OK == resultCode) {
                // A cancelled pick or an empty path ends the chain without any message; otherwise
                // a fresh cropPath is created and the crop screen returns as 4400.
                String path = data.getStringExtra("funpin.result.gallery.Image.SELECT");
                if (!TextUtils.isEmpty(path)) {
                    // 创建图片存储的路径
                    cropPath = FileUtils.createImagePath(MemberManager.getUserID(), "");
                    Intent cropIntent = ImageCropHelper.createCropIntent(Uri.fromFile(new File(path)), new File(cropPath), 1, 1);
                    startActivityForResult(cropIntent, 4400);
                }
            }
        } else if (4600 == requestCode) { // 相机结果
            if (RESULT_OK == resultCode) {
                // 创建图片存储的路径
                cropPath = FileUtils.createImagePath(MemberManager.getUserID(), "");
                Intent intent = ImageCropHelper.createCropIntent(Uri.fromFile(new File(capturePath)), new File(cropPath), 1, 1);
                startActivityForResult(intent, 4400);
            }
        } else if (4400 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The loading dialog shown here is closed by updateAvatar, either on its
                // empty-path branch or in the request's onFinish.
                showDialog(LoadingDialog.newInstance(getString(R.string.image_pick_uploading)));
                // 开启图片上传任务
                new AvatarUploadTask().execute(cropPath);
            }
        } else {
            // Request codes this screen did not start are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * doInBackground runs the upload on a worker thread; onPostExecute hands the remote path, or
     * null on any failure, back to updateAvatar on the main thread.
     */
    private class AvatarUploadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return uploadFile(params);
        }

        @Override
        protected void onPostExecute(String remotePath) {
            onUploadResult(remotePath);
        }

        protected String uploadFile(String... imagePaths) {
            String remotePath = null;

            Context context = ProfileActivity.this.getApplicationContext();
            UploadToken token = ServiceCompat.fetchUploadToken(ProfileActivity.this);
            // A null or invalid token returns null, which updateAvatar reports as an upload
            // failure.
            if (token == null || token.isInvalid()) {
                return remotePath;
            }

            try {
                // 图片存储的路径，注意头尾不需要加入 / 符号
                String avatarPath = "avatar/" + MemberManager.getUserID();
                // 头像路径的头部
                String headPath = "sample-pic";
                // Uploads only the first path. The remote key depends only on the user ID, so
                // every upload by the same user gets the same key, and the timestamp added in
                // updateAvatar is what tells versions apart. Any exception turns the result into
                // null.
                ServiceCompat.uploadFile(context, token, headPath, imagePaths[0], avatarPath);
                remotePath = avatarPath;
            } catch (Exception e) {
                // 上传失败，返回 null
                remotePath = null;
            }

            return remotePath;
        }

        protected void onUploadResult(String remotePath) {
            ProfileActivity.this.updateAvatar(remotePath);
        }
    }

    public void exitActivity() {
        // contentView is hidden at once so only emptyView is seen sliding out while rootView
        // fades; finish runs when the slide ends.
        if (closing) return;
        closing = true;
        // Exit Animation
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
        rootView.startAnimation(alphaAnim);

        Animation translateAnim = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_left_out);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                ProfileActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        emptyView.setVisibility(View.VISIBLE); // 退出动画，由 emptyView 来执行
        emptyView.startAnimation(translateAnim);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Mirror of exitActivity: emptyView slides in while rootView fades in, and contentView stays
     * hidden until the slide ends.
     */
    public void enterAnimation() {
        // Enter Animation
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
        rootView.startAnimation(alphaAnim);

        Animation translateAnim = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_left_in);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.VISIBLE); // 添加动画结束之后，显示真正的布局
                emptyView.setVisibility(View.GONE); // 隐藏仅用于执行动画的布局
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        emptyView.startAnimation(translateAnim);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit animation instead of finishing at once.
        exitActivity();
    }
}
