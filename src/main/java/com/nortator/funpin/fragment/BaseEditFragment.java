/*
 * Concrete BaseFragment whose layout id is 0 and whose privacy update does nothing.
 */
package com.nortator.funpin.fragment;

public class BaseEditFragment extends BaseFragment{


    @Override
    protected int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void updateNoteLocalPrivacy(int privacy) {

    }
}
