/*
 * Displays a list of image paths in a full-screen dialog as swipeable pages, one ImageView per
 * path, loaded from disk by Universal Image Loader. The paths arrive as a JSON array string in the
 * fragment arguments, and a tap on any page dismisses the dialog.
 */
package com.nortator.base.activity.gallery;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nortator.base.adapter.BasePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Shows the selected pictures full screen, one a page; a tap closes it.
 */
public class PreviewFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform's black full-screen theme with no title lets the pager fill the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BasePagerAdapter<String> adapter = new BasePagerAdapter<String>(inflater.getContext()) {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent, int position) {
                ImageView view = new ImageView(parent.getContext());
                view.setOnClickListener(PreviewFragment.this);
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(getItem(position)), view);
                return view;
            }
        };
        // Requires arguments holding, under this key, a JSON array of path strings.
        adapter.setData(JSON.parseArray(getArguments().getString("com.Argument.Funpin.Preview"), String.class));
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setAdapter(adapter);
        return pager;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
