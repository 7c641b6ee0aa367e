/*
 * Lists application settings in a vertical RecyclerView backed by SettingAdapter and closes when
 * the cancel view is tapped. Every resume tells the adapter that its whole data set changed, so
 * all rows are bound again.
 */
package com.nortator.funpin.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;

public class SettingApplicationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_application);

        // The activity is the click listener for the cancel view, the only view registered, so
        // onClick finishes without checking the id.
        this.findViewById(R.id.base_cancel).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.base_recycler);
        this.setupRecycler(recyclerView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock row shows what ApplicationLockingActivity left.
        ((RecyclerView) findViewById(R.id.base_recycler)).getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs once from onCreate, so the adapter that onResume refreshes always exists by then.
     */
    private void setupRecycler(RecyclerView recyclerView) {
        SettingAdapter adapter = new SettingAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
