/*
 * Confirmation screen for email registration: it shows the email passed in, and the sure button
 * registers through RegLogPresenter after a connectivity check. The presenter reports through
 * mHandler, which adds nothing to Handler's default handling. On success the user therefore sees
 * the presenter's toast, and the host activity finishes after the automatic login. The go-back
 * text pops the fragment back stack.
 */
package com.nortator.funpin.RegLog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.funpin.R;

import nortator.com.utilslibrary.ConnectionUtils;

/**
 * 同意与确认注册
 */
public class SureRegFragment extends BaseFragment {

    private TextView emailtext;
    private Button sureButton;
    private TextView agreeText;
    private TextView gobackText;
    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * fragment, and presenter messages are delivered there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 分配整个子视图资源
     */
    private void assignViews(View view) {
        emailtext = (TextView)view. findViewById(R.id.email_text);
        sureButton = (Button) view.findViewById(R.id.sure_button);
        agreeText = (TextView)view.findViewById(R.id.agree_text);
        gobackText = (TextView) view.findViewById(R.id.goback_text);
    }

    /**
     * 主体功能函数
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_sure_register_page, container, false);
        assignViews(view);
        final RegLogPresenter reglogPresenter = new RegLogPresenter(getActivity(), mHandler);
        // The caller must supply arguments holding username and password. They are read once here
        // and captured by the click listener.
        final String username = getArguments().getString("username");
        final String password = getArguments().getString("password");
        emailtext.setText(username);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the request is skipped and only a toast is shown.
                if (!ConnectionUtils.isConnected(getContext())) {
                    Toast.makeText(getContext(), "登度失败，网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    reglogPresenter.register(username, password);
                }
            }
        });

        gobackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
