/*
 * Password change screen. It reads the old, new and confirmation fields and, when the new password
 * is non-empty and matches the confirmation, asks a MenuPresenter to send the change to the
 * server. The presenter handles the reply, showing the result in a toast and finishing the host
 * activity on success.
 */
package com.nortator.funpin.Menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nortator.funpin.R;

public class PasswdChangeFragment extends BaseFragment {
    MenuPresenter mMenuPresenter ;
    private EditText editOldpwd;
    private EditText editPwd;
    private EditText edtSurePwd;
    private ImageButton btnSure;

    private void assignViews(View view) {
        editOldpwd = (EditText) view.findViewById(R.id.edit_oldpwd);
        editPwd = (EditText) view.findViewById(R.id.edit_pwd);
        edtSurePwd = (EditText) view.findViewById(R.id.edt_sure_pwd);
        btnSure = (ImageButton) view.findViewById(R.id.btn_sure);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentFragment=this;
        View view=inflater.inflate( R.layout.frg_passwd_change_page,container,false);
        assignViews(view);
        // Bound to the host activity, which updatePassword finishes on success.
        mMenuPresenter=new MenuPresenter(getActivity());
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwd();
            }
        });

        return view;
    }

    private void ChangePwd() {
        // Trimming means leading and trailing spaces are neither sent nor counted when the two
        // entries are compared.
        String oldpassword=editOldpwd.getText().toString().trim();
        String password=editPwd.getText().toString().trim();
        String surepassword=edtSurePwd.getText().toString().trim();

        // An empty new password does nothing, with no toast; a mismatch shows a toast only when
        // the new password is non-empty, such as new "abc" with confirmation "abd". The old
        // password is not checked here.
        if (password.equals(surepassword) && !password.equals("")) {
            mMenuPresenter.updatePassword(oldpassword,password);
        }else if(!password.equals("")){
            Toast.makeText(getContext(),"两次密码不一致",Toast.LENGTH_SHORT).show();
        }
    }
}
