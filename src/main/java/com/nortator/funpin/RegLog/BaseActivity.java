package com.nortator.funpin.RegLog;

import android.support.v4.app.FragmentActivity;

/**
 * The type Base activity.
 */
public class BaseActivity extends FragmentActivity {
}
