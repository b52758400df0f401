// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served). The banner is a plain yellow
// placeholder with the word AD; the reward video loads at once and plays through on show().
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, final ViewGroup container, final MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            @Override
            public void loadAndShow(String posId) {
                TextView ad = new TextView(container.getContext());
                ad.setText("AD");
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(Color.YELLOW);
                ad.setGravity(Gravity.CENTER);
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdLoaded(1);
                listener.onAdPresent();
            }

            @Override
            public void recycle() {
                container.removeAllViews();
            }
        };
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String posId, AdType type) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void load() {
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                listener.onAdPresent();
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onStimulateSuccess();
                listener.onAdDismissed();
            }

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void recycle() {
                listener = null;
            }
        };
    }
}
