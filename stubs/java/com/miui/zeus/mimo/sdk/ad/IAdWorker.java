// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served): a banner worker.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String posId);

    void recycle();
}
