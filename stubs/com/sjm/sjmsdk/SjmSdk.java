// Stand-in for the SJM ad SDK, which no registry serves: init only logs that the SDK started.
package com.sjm.sjmsdk;

import android.content.Context;
import android.util.Log;

public class SjmSdk {

    public static void init(Context context, String appId) {
        Log.i("SjmSdk", "SDK started, app id " + appId);
    }
}
