/*
 * Base fragment giving subclasses one shared field for the current fragment.
 */
package com.nortator.funpin.Menu;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
   protected Fragment mCurrentFragment=null;
}
