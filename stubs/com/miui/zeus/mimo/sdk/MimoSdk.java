// Stand-in for the Mimo ad SDK: init makes it ready.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    private static boolean sdkReady;

    public static void setEnableUpdate(boolean enableUpdate) {
    }

    public static void init(Context context, String appId, String appKey, String appToken) {
        sdkReady = true;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }
}
