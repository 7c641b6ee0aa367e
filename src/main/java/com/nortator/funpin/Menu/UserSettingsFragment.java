/*
 * Edit page for the user's nickname and signature. It fills both fields from the UserInfo
 * singleton when the view is created. On confirm it hides the keyboard and passes the trimmed
 * values to MenuPresenter in a Bundle, along with this fragment.
 */
package com.nortator.funpin.Menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nortator.funpin.Menu.model.UserInfo;
import com.nortator.funpin.R;

public class UserSettingsFragment extends BaseFragment {
    private EditText etNickname,edSignature;
    private ImageButton btnOk;

    MenuPresenter mMenuPresenter;

    private void assignViews(View view) {
        etNickname = (EditText) view.findViewById(R.id.et_nickname);
        edSignature = (EditText) view.findViewById(R.id.ed_signature);
        btnOk = (ImageButton) view.findViewById(R.id.btn_ok);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentFragment = this;
        View view = inflater.inflate(R.layout.frg_user_settings_page, container, false);

        assignViews(view);
        mMenuPresenter = new MenuPresenter(getActivity());

        // Read once when the view is built; each visit from SettingsFragment makes a new instance,
        // so the fields show the singleton's values at that moment.
        String nickname = UserInfo.getInstance().getNickname();
        String signature = UserInfo.getInstance().getSignature();

        etNickname.setText(nickname);
        edSignature.setText(signature);

        btnOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Any view in the window would do, since the keyboard is hidden by window
                        // token; flag 0 applies no extra conditions.
                        imm.hideSoftInputFromWindow(edSignature.getWindowToken(),0); //强制隐藏键盘

                        UpdateUserInfo();
                    }
                }
        );

        return view;
    }

    /**
     * Trims leading and trailing spaces, so "  Bob " is sent as "Bob" and a blank field as ""; the
     * Bundle keys must match the names updateUserInfo reads.
     */
    private void UpdateUserInfo() {
        String nickname = etNickname.getText().toString().trim();
        String signature = edSignature.getText().toString().trim();
        Bundle userinfo = new Bundle();
        userinfo.putString("nickname",nickname);
        userinfo.putString("signature",signature);
        mMenuPresenter.updateUserInfo(userinfo,this);
    }

}
