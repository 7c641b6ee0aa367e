/*
 * Renders and edits seven settings rows from the shared SettingConfig. onBindViewHolder reads each
 * position's current value and turns it into a label from string arrays. A row click goes to
 * change, which writes the next value back to the config and redraws that row. Positions 0 to 6
 * map to SORT_FIELD, ASCENDING, KEEP_TITLE, CLIPBOARD_ENABLE, TIMEDOWN, LOCKING and
 * LOCKING_EXPIRE.
 */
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
    /**
     * An index in FIELDS also picks the label in setting_sort_fields, and an index in EXPIRES the
     * label in setting_expires, so each pair must keep the same order.
     */
    private static final String[] FIELDS = {"sortby", "created", "modified"};
    private static final Integer[] TIMES = {3000, 5000, 10000};
    private static final Long[] EXPIRES = {-1L, 60000L, 300000L, 1800000L};
    private final Context context;

    public SettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Fixed count: positions 0 to 6 are the cases handled in onBindViewHolder and change.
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
                // The position is read at click time; NO_POSITION (-1) falls to change's default
                // and does nothing.
                change(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingConfig config = SettingConfig.getConfig();
        String value;
        switch (position) {
            // A stored value missing from the cycle gives indexOf -1, which is clamped to 0, so
            // the row shows the first label instead of throwing.
            case 0: value = choice(R.array.setting_sort_fields, Math.max(0, Arrays.asList(FIELDS).indexOf(config.SORT_FIELD))); break;
            case 1: value = choice(R.array.setting_switch, config.ASCENDING ? 1 : 0); break;
            case 2: value = choice(R.array.setting_switch, config.KEEP_TITLE ? 1 : 0); break;
            case 3: value = choice(R.array.setting_switch, config.CLIPBOARD_ENABLE ? 1 : 0); break;
            // Milliseconds are shown in whole seconds: 5000 gives "5 s".
            case 4: value = config.TIMEDOWN / 1000 + " s"; break;
            case 5: value = choice(R.array.setting_switch, TextUtils.isEmpty(config.LOCKING) ? 0 : 1); break;
            default: value = choice(R.array.setting_expires, Math.max(0, Arrays.asList(EXPIRES).indexOf(config.LOCKING_EXPIRE)));
        }
        ((TextView) holder.itemView).setText(choice(R.array.setting_titles, position) + ": " + value);
    }

    private String choice(int arrayId, int index) {
        return context.getResources().getStringArray(arrayId)[index];
    }

    private static <T> T next(T[] values, T value) {
        // Wraps to the first value: with TIMES, 10000 sits at index 2 and (2 + 1) % 3 = 0 gives
        // 3000; a value not in the array has index -1 and also yields the first value.
        return values[(Arrays.asList(values).indexOf(value) + 1) % values.length];
    }

    private void change(int position) {
        SettingConfig config = SettingConfig.getConfig();
        switch (position) {
            case 0: config.setSortField(next(FIELDS, config.SORT_FIELD)); break;
            case 1: config.setSortAscending(!config.ASCENDING); break;
            case 2: config.setKeepTitle(!config.KEEP_TITLE); break;
            case 3: config.setClipboardEnable(!config.CLIPBOARD_ENABLE); break;
            case 4: config.setTimeDown(next(TIMES, config.TIMEDOWN)); break;
            case 5:
                // The lock row is not toggled here. The locking screen gets LOCK true when a lock
                // is set, and the early return skips notifyItemChanged, so this row's text changes
                // only when it is bound again.
                context.startActivity(new Intent(context, ApplicationLockingActivity.class)
                        .putExtra("extra.nortator.Funpin.RETURN", true)
                        .putExtra("extra.nortator.Funpin.LOCK", !TextUtils.isEmpty(config.LOCKING)));
                return;
            case 6: config.setAppLocking(next(EXPIRES, config.LOCKING_EXPIRE)); break;
            default: return;
        }
        notifyItemChanged(position);
    }
}
