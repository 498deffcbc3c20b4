/*
 * At app start, initializes the Sjm SDK only when the saved "agree" flag, written on accepting
 * FirstWindow's dialog, is true.
 */
package com.book.easydao.app;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.sjm.sjmsdk.SjmSdk;

public class DaoApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (SPUtils.getInstance().getBoolean("agree")){
            SjmSdk.init(this, "YOUR_SJM_APP_ID");
        }


    }
}
