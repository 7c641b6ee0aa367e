/*
 * Popup that shows an animated GIF from the app's assets across the bottom of the screen, anchored
 * to a view passed in at construction. The constructor builds the whole content view: a Fresco
 * controller set to autoplay loads the asset into the image view, and both the back key and a
 * close button dismiss the popup. showPopupWindow only displays it.
 */
package com.nortator.funpin.Menu;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortator.funpin.R;

public class GifPopuWindow extends PopupWindow {

    private View rootView;
    private View popupview;
    private SimpleDraweeView mSimapleDraweeView;
    public GifPopuWindow(Activity activity, View rootView) {
             this.rootView=rootView;
             LayoutInflater inflater= (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
             popupview=inflater.inflate(R.layout.popupwindow_gif,null);
              //加载本地的GIF图片
              Uri uri = Uri.parse("asset://"+activity.getApplication().getPackageName()+"/GifAdvertise.gif");
             // Autoplay starts the GIF animation as soon as the image loads, without a tap.
             DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
             mSimapleDraweeView = (SimpleDraweeView) popupview.findViewById(R.id.img);
             mSimapleDraweeView.setController(mDraweeController);

            // 获得返回按钮监听事件
            popupview.setFocusableInTouchMode(true);
            // The key listener only fires while the content view has focus, which is why it is
            // made focusable in touch mode above; returning false still leaves the back event to
            // other handlers after dismissing.
            popupview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return false;
                }
            });
        popupview.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input, which the back-key listener needs.
        setFocusable(true);
        setContentView(popupview);
        }

 public void showPopupWindow() {
    // Gravity BOTTOM with zero offsets places the popup at the bottom edge of the window that
    // holds rootView; rootView is used only to find that window.
    showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
   }
  }
