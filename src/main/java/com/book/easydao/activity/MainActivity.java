package com.book.easydao.activity;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.book.easydao.window.FirstWindow;

/**
 * Launcher: shows the consent popup until the user has agreed.
 */
public class MainActivity extends Activity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup needs the window to be attached before it can show over it.
        if (SPUtils.getInstance().getBoolean("needShow", true)) {
            new FirstWindow().init(this, getWindow().getDecorView(), this);
        }
    }
}
