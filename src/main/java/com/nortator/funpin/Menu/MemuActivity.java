/*
 * Full-screen host activity for the menu screens. onCreate inflates a layout with a fragment
 * container and a back button, adds a MenuFragment, and wires the button to the system back
 * action. The button is handed to the fragment so it can change the icon as screens change. The
 * MenuFragment registers itself through setSelectedFragment when it starts, and onBackPressed then
 * checks that reference.
 */
package com.nortator.funpin.Menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;

public class MemuActivity extends FragmentActivity implements BackHandleInterface{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设定全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_test_memu);
        // gotoMenu needs the layout set first, since it looks up the button and the container by
        // id.
        gotoMenu();
        //返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void gotoMenu() {
        //建立MenuFragment的页面
        ImageButton imageButton= (ImageButton) findViewById(R.id.btn_back);
        MenuFragment menuFragment=new MenuFragment();
        //给 menuFragment封装控件
        menuFragment.setImageButtonHandler(imageButton);
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // add with no back stack entry, so back from the menu leaves the activity rather than
        // popping this fragment.
        fragmentTransaction.add(R.id.frag_container,menuFragment);
        fragmentTransaction.commit();

    }



    //---------------------打包返回键---------------
    private MenuFragment menuFragmentForBAck;

    @Override
    public void setSelectedFragment(MenuFragment MenuFragment) {
        this.menuFragmentForBAck = MenuFragment;
    }

    @Override
    public void onBackPressed() {
        // A back stack count of zero means the menu itself is showing, not a screen pushed over
        // it.
        if (menuFragmentForBAck != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Logger.e("menuFragment Back");
            super.onBackPressed();
        }
        super.onBackPressed();

    }
}
