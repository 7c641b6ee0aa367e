/*
 * Edits the member's nickname and signature. onCreateView fills the two inputs from the cached
 * profile, falls back to MemberManager's nickname, and shows the app name with its version. A
 * click sends both values in one request, and an accepted reply writes them back to MemberManager
 * and the cached profile and closes the host.
 */
package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.profile.ProfileBean;
import com.nortator.funpin.network.ApiCallback;
import com.nortator.funpin.network.ApiConfig;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.NetworkUtils;

/**
 * About the member: edits the nickname and signature, saved through the profile-modify call; shows the app's version.
 */
public class ProfileAboutFragment extends BaseFragment implements View.OnClickListener {

    private EditText nicknameInput, signatureInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_about, container, false);
        nicknameInput = (EditText) view.findViewById(R.id.base_title);
        signatureInput = (EditText) view.findViewById(R.id.base_tip);
        ProfileBean profile = AppPrefs.readProfile(ProfileBean.class);
        // Without a cached profile the nickname comes from MemberManager and the signature stays
        // blank.
        nicknameInput.setText(profile != null ? profile.getNickname() : MemberManager.getNickName());
        if (profile != null) signatureInput.setText(profile.getSignature());
        view.findViewById(R.id.base_ensure).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.base_text)).setText(getString(R.string.app_name) + " "
                + NetworkUtils.getVersionName(getActivity()));
        return view;
    }

    @Override
    public void onClick(View v) {
        final String nickname = nicknameInput.getText().toString().trim();
        final String signature = signatureInput.getText().toString().trim();
        // Both fields travel as one JSON form part, e.g. {"nickname":"Ann","signature":"hi"};
        // empty trimmed values are sent as empty strings.
        JSONObject userdata = new JSONObject();
        userdata.put("nickname", nickname);
        userdata.put("signature", signature);
        RequestParams params = ApiConfig.createParams(getActivity());
        params.addFormDataPart("userdata", userdata.toJSONString());
        HttpRequest.get(ApiConfig.URL_PROFILE_MODIFY, params, new ApiCallback("profile modify info") {
            @Override
            protected void handleResponse(JSONObject obj) {
                super.handleResponse(obj);
                // The reply can arrive after the fragment has left its activity; in that case, or
                // with no body, nothing is shown or stored.
                if (getActivity() == null || obj == null) return;
                // -3: nothing changed
                int status = obj.getIntValue("status");
                // Any status other than 1 and -3 shows the server's message and leaves the local
                // copies unchanged.
                if (1 != status && -3 != status) {
                    Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                MemberManager.setNickName(nickname);
                ProfileBean profile = AppPrefs.readProfile(ProfileBean.class);
                // The cached profile is updated only if one exists and none is created here, while
                // MemberManager gets the nickname either way.
                if (profile != null) {
                    profile.nickname = nickname;
                    profile.signature = signature;
                    AppPrefs.putProfile(JSON.toJSONString(profile));
                }
                Toast.makeText(getActivity(), R.string.profile_saved, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }
}
