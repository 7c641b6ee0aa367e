/*
 * bindViews must run before setSource, because it caches child 0 as the icon and child 1 as the
 * text, and setSource uses both.
 */
package com.nortator.funpin.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.funpin.R;
import com.nortator.utils.StringUtils;

/**
 * shows the source of a note with an icon and a text
 */
public class HomeNoteFromLayout extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public HomeNoteFromLayout(Context context) {
        super(context);
    }

    public HomeNoteFromLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNoteFromLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews() {
        iconView = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);
    }

    /**
     * set the source
     * @param source data source
     */
    public void setSource(String source) {
        // Only one leading comma is removed, so ",abc" becomes "abc".
        if (source != null && source.startsWith(",")) {
            source = source.substring(1);
        }
        // An empty or invalid source disables the layout and both children and shows the
        // placeholder text instead.
        if (!TextUtils.isEmpty(source) && StringUtils.isValidSource(source)) {
            setEnabled(true);
            iconView.setEnabled(true);
            textView.setEnabled(true);
            textView.setText(StringUtils.formatSource(source));
        } else {
            setEnabled(false);
            iconView.setEnabled(false);
            textView.setEnabled(false);
            textView.setText(R.string.home_note_from_empty);
        }
    }
}
