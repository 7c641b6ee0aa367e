package com.nortator.funpin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.ApplicationLockingActivity;
import com.nortator.funpin.beans.SettingConfig;

import java.util.Arrays;

/**
 * One row per SettingConfig value; a tap moves it to its next choice and stores it. The lock row
 * opens ApplicationLockingActivity: to set a PIN, or with LOCK to turn the lock off.
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] FIELDS = {"sortby", "created", "modified"};
    private static final Integer[] TIMES = {3000, 5000, 10000};
    private static final Long[] EXPIRES = {-1L, 60000L, 300000L, 1800000L};
    private final Context context;

    public SettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_setting_item, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingConfig c = SettingConfig.getConfig();
        String value;
        switch (position) {
            case 0: value = choice(R.array.setting_sort_fields, Math.max(0, Arrays.asList(FIELDS).indexOf(c.SORT_FIELD))); break;
            case 1: value = choice(R.array.setting_switch, c.ASCENDING ? 1 : 0); break;
            case 2: value = choice(R.array.setting_switch, c.KEEP_TITLE ? 1 : 0); break;
            case 3: value = choice(R.array.setting_switch, c.CLIPBOARD_ENABLE ? 1 : 0); break;
            case 4: value = c.TIMEDOWN / 1000 + " s"; break;
            case 5: value = choice(R.array.setting_switch, TextUtils.isEmpty(c.LOCKING) ? 0 : 1); break;
            default: value = choice(R.array.setting_expires, Math.max(0, Arrays.asList(EXPIRES).indexOf(c.LOCKING_EXPIRE)));
        }
        ((TextView) holder.itemView).setText(choice(R.array.setting_titles, position) + ": " + value);
    }

    private String choice(int arrayId, int index) {
        return context.getResources().getStringArray(arrayId)[index];
    }

    private static <T> T next(T[] values, T value) {
        return values[(Arrays.asList(values).indexOf(value) + 1) % values.length];
    }

    private void change(int position) {
        SettingConfig c = SettingConfig.getConfig();
        switch (position) {
            case 0: c.setSortField(next(FIELDS, c.SORT_FIELD)); break;
            case 1: c.setSortAscending(!c.ASCENDING); break;
            case 2: c.setKeepTitle(!c.KEEP_TITLE); break;
            case 3: c.setClipboardEnable(!c.CLIPBOARD_ENABLE); break;
            case 4: c.setTimeDown(next(TIMES, c.TIMEDOWN)); break;
            case 5:
                context.startActivity(new Intent(context, ApplicationLockingActivity.class)
                        .putExtra("extra.nortator.Funpin.RETURN", true)
                        .putExtra("extra.nortator.Funpin.LOCK", !TextUtils.isEmpty(c.LOCKING)));
                return;
            case 6: c.setAppLocking(next(EXPIRES, c.LOCKING_EXPIRE)); break;
            default: return;
        }
        notifyItemChanged(position);
    }
}
