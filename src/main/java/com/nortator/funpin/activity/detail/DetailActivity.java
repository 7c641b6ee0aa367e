/*
 * Opens a note in a read-only page that can be closed by swiping. createIntent stores the note
 * text in the "FunpinNote" shared preferences under "detail" and puts only the line and id in the
 * intent, so the text never travels in the intent itself. createFragment copies those two extras
 * into the arguments of a ReadFragment that loads a bundled HTML asset. SwipeBackHelper needs its
 * onCreate, onPostCreate and onDestroy hooks called from the matching lifecycle methods.
 */
package com.nortator.funpin.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeListener;
import com.nortator.base.activity.SingleActivity;
import com.nortator.funpin.R;

public class DetailActivity extends SingleActivity {

  public static Intent createIntent (Context context, int line, String id, String text) {

    SharedPreferences preferences = context.getSharedPreferences("FunpinNote", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("detail", text);
    // commit() writes synchronously, so the text is stored before the intent is returned and the
    // activity can start.
    editor.commit();

    Intent intent = new Intent(context, DetailActivity.class);
    intent.putExtra("extra.nortator.Funpin.LINE", line);
    intent.putExtra("extra.nortator.Funpin.GNID", id);

    return intent;
  }

  @Override
  protected Fragment createFragment () {

    Intent intent = getIntent();

    Bundle arguments = new Bundle();
    arguments.putString("funpin.Argument.URL", "file:///android_asset/read.html");
    arguments.putString("argument.nortator.Funpin.GNID", intent.getStringExtra("extra.nortator.Funpin.GNID"));
    // A missing line extra becomes 0 here.
    arguments.putInt("argument.nortator.Funpin.LINE", intent.getIntExtra("extra.nortator.Funpin.LINE", 0));

    ReadFragment fragment = new ReadFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  protected void onCreate (@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    SwipeBackHelper.onCreate(this);
    // The page closes once it is dragged past 0.6 of the way, and the drag must start inside the
    // 0.15 edge band.
    SwipeBackHelper.getCurrentPage(this)
      .setSwipeBackEnable(true)
      .setSwipeRelateEnable(true)
      .setDisallowInterceptTouchEvent(false)
      .setClosePercent(0.6f)
      .setSwipeRelateOffset(360)
      .setSwipeSensitivity(0.5f)
      .setSwipeEdgePercent(0.15f)
      .setScrimColor(Color.BLACK)
      .addListener(new SwipeListener() {

        @Override
        public void onScroll (float percent, int px) {

        }

        @Override
        public void onEdgeTouch () {

        }

        @Override
        public void onScrollToClose () {

          // An empty animation pair is used because the swipe has already moved the page off
          // screen.
          finish();
          overridePendingTransition(R.anim.animation_empty, R.anim.animation_empty);
        }
      });
  }

  @Override
  protected void onPostCreate (@Nullable Bundle savedInstanceState) {

    super.onPostCreate(savedInstanceState);
    SwipeBackHelper.onPostCreate(this);
  }

  @Override
  protected void onDestroy () {

    super.onDestroy();
    SwipeBackHelper.onDestroy(this);
  }

  @Override
  public void onBackPressed () {

    // isBackAllowed comes from SingleActivity; when it returns false the back key does nothing.
    if (isBackAllowed()) {
      super.onBackPressed();
    }
  }
}
