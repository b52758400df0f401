// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served): a reward-video worker.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void load();

    void show();

    void setListener(MimoRewardVideoListener listener);

    void recycle();
}
