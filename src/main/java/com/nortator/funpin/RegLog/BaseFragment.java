package com.nortator.funpin.RegLog;

import android.support.v4.app.Fragment;

/**
 * The type Base fragment.
 */
public abstract class BaseFragment extends Fragment {
}
