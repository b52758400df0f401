// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served): what a reward video reports.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
