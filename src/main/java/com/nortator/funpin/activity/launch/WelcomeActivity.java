/*
 * Shows a five-page image guide in a ViewPager, with a WelcomeTipsView dot indicator below it. The
 * indicator gets its page count from the adapter once at setup. After that, a page-change listener
 * updates its highlighted dot and shows the closing text view only on the last page. Back is
 * ignored, so tapping that text is the way out.
 */
package com.nortator.funpin.activity.launch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.base.activity.BaseActivity;
import com.nortator.base.adapter.BasePagerAdapter;
import com.nortator.funpin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        // Each page inflates one ImageView and sets the drawable id stored at that position.
        final BasePagerAdapter<Integer> adapter = new BasePagerAdapter<Integer>(this) {

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent, int position) {
                ImageView view = (ImageView) inflater.inflate(R.layout.adapter_welcome_guide, parent, false);
                view.setImageResource(getItem(position));

                return view;
            }
        };
        // List order is page order. The five entries also set the adapter count used by the
        // indicator and the last-page check.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.ic_welcome_guide_zero);
        images.add(R.drawable.ic_welcome_guide_first);
        images.add(R.drawable.ic_welcome_guide_second);
        images.add(R.drawable.ic_welcome_guide_third);
        images.add(R.drawable.ic_welcome_guide_forth);
        adapter.setData(images);

        ViewPager viewPager = (ViewPager) findViewById(R.id.base_pager);
        viewPager.setAdapter(adapter);

        // bindPager reads the adapter's count, so it must run after setAdapter and setData, or it
        // would miss the pages.
        final WelcomeTipsView tipsView = (WelcomeTipsView) findViewById(R.id.base_tip);
        // The first argument is the active dot color (dark grey) and the second is the inactive
        // color (light grey).
        tipsView.setColors(Color.parseColor("#FF4A4A4A"), Color.parseColor("#FFE3E3E3"));
        tipsView.bindPager(viewPager);

        // Its starting visibility comes from the layout. After that, onPageSelected sets it on
        // every page change.
        final TextView textView = (TextView) findViewById(R.id.base_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Slide
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five pages, only position 4 is the end. Only then is the text shown, and on
                // pages 0 to 3 it is GONE.
                boolean end = (position == adapter.getCount() - 1);
                textView.setVisibility(end ? View.VISIBLE : View.GONE);
                tipsView.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This empty override disables back, so the guide closes only through base_text.
     */
    @Override
    public void onBackPressed() {
    }
}
