package com.nortator.funpin.activity.home;

import com.nortator.base.fragment.BaseFragment;

public class NoteListFragment extends BaseFragment {
}
