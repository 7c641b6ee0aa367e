package com.nortator.funpin.activity.profile;

import com.nortator.funpin.activity.WebFragment;

/**
 * A web page of the info group, at its URL argument.
 */
public class WebPageFragment extends WebFragment {
}
