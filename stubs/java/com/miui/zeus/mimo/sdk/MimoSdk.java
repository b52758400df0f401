// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served): the stand-in service is always up.
package com.miui.zeus.mimo.sdk;

public class MimoSdk {
    public static boolean isSdkReady() {
        return true;
    }
}
