package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;

/**
 * The member's info group (3xx): nickname and signature, e-mail binding, settings and help.
 */
public class ProfileInfoFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rows(inflater, this, new int[]{R.string.profile_about, 321, R.string.profile_email, 310,
                R.string.profile_settings, 320, R.string.profile_help, 322});
    }

    /** A column of rows, label and ProfileMenuActivity line code in turn; a tap opens the row's line. */
    static View rows(LayoutInflater inflater, View.OnClickListener listener, int[] rows) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < rows.length; i += 2) {
            TextView row = (TextView) inflater.inflate(R.layout.adapter_setting_item, root, false);
            row.setText(rows[i]);
            row.setTag(rows[i + 1]);
            row.setOnClickListener(listener);
            root.addView(row);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        startActivity(ProfileMenuActivity.createLineIntent(getActivity(), (Integer) v.getTag()));
    }
}
