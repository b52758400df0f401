/*
 * Runs the game's main screen. It lays a splash image over the window for 2.5 s, and on a screen
 * narrow for its height it adds two background bars at the top and bottom. After a 2 s delay it
 * creates a bottom banner ad and a reward-video ad. MrNCallJava takes a request key, stores it in
 * Reward_num and loads the video, which plays as soon as it loads; the reward goes back to native
 * code through MrNCallC. The static entry points depend on onCreate having set mActivity and on
 * initRewardVideo having built the video worker.
 */
package jp.co.zenrerix.hunter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.shijun.android.prince.mi.R;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StarsMainActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate. The static handlers cast it to StarsMainActivity, and MrNCallJava passes it
     * to isNetworkConnected, which returns false while it is still null.
     */
    public static Activity mActivity=null;
    private OnResumeListener onResumeListener=null;
    public interface OnResumeListener{
        void onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The listener is called at the end of onResume, after super.onResume. Only one listener is
     * held, and a new call replaces the old one.
     */
    public void setOnResumeListener(OnResumeListener listener){
        onResumeListener = listener;
    }

    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static final String TAG = "MrN";

    /**
     * Checked by initbanner before either ad is created, so false skips both the banner and the
     * reward video.
     */
    public static boolean bannerONOFF = true;

    IAdWorker mBannerAd;
    private static final int REQUEST_PERMISSIONS_CODE= 100;
    /**
     * Milliseconds the splash overlay stays before ShowFlash removes it.
     */
    private static int mFlashPicDelayTime=2500;
    private ViewManager mWindowManager;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private Context context;
    private RelativeLayout mSplashView=null;
    private ImageView  MrNBG;
    private ImageView  MrNBG2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        UMConfigure.init(this,null,null, UMConfigure.DEVICE_TYPE_PHONE,null);
        // The overlay must exist before ShowFlash, which schedules its removal only when
        // mSplashView is non-null.
        CreateFlash();
       ShowFlash();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

//MrN适配
WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
DisplayMetrics dm = new DisplayMetrics();
wm.getDefaultDisplay().getMetrics(dm);
int width=dm.widthPixels;
int height=dm.heightPixels;
float ra=width/height;
float gamew=height*ra;
if ( (int)gamew > 640){
Log.d(TAG, "MrNBG1");
}else{
  if ( (int)gamew < 600){
      // For a 720x1440 screen, gameh = 720/0.5633803 = 1278, dish = 162 and topdis = 600 - 81 =
      // 519. Each 600 px bar is pushed 519 px past its edge, which leaves 81 px, half the spare
      // height, showing at the top and at the bottom.
      ra=0.5633803F;
      float gameh=width/ra;
  float dish=height-gameh;
      int topdis=600 - (int)dish/2;
          FrameLayout.LayoutParams MrNBGParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
            MrNBGParams.gravity = Gravity.TOP;
            MrNBGParams.setMargins(0,  -topdis, 0,  topdis);
            MrNBG = new ImageView(this);
            MrNBG.setBackgroundResource(R.drawable.mrnbg);
             mFrameLayout.addView(MrNBG,MrNBGParams);

      FrameLayout.LayoutParams MrNBGParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
      MrNBGParams2.gravity = Gravity.BOTTOM;
      MrNBGParams2.setMargins(0,  topdis, 0,  -topdis);
      Log.d("MrNbg", "--"+topdis);
      MrNBG2 = new ImageView(this);
      MrNBG2.setBackgroundResource(R.drawable.mrnbg);
          mFrameLayout.addView(MrNBG2,MrNBGParams2);
  }
}

        Reward_num = 0;
        // This call only schedules ad setup; the ads are created 2 s later on the UI thread
        // through the MrNInitAD handler.
        MrNInitAD();

        ((qxactivity)qxactivity.m_qxactivity).Dis();


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult( requestCode,  permissions, grantResults);
        // Only a missing permission has an effect here, a toast, and nothing is requested again.
        if (requestCode ==REQUEST_PERMISSIONS_CODE ){
            if ( hasNecessaryPMSGranted() ){

            }
            else {
                Toast.makeText(this, "部分权限未给与，可能造成游戏功能缺失！", Toast.LENGTH_SHORT).show();

            }
        }
    }
    private boolean hasNecessaryPMSGranted()
    {
        // True only if all three permissions are granted; any one missing gives false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return true;
    }
    private void CreateFlash( ){
        mSplashView = new RelativeLayout(this);
        mSplashView.setBackgroundResource(R.drawable.splash);

        WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
        mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key input going to the activity under the overlay while it
        // shows.
        mWmParams.flags =   WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is added to the window manager, not the content view, so it covers the game
        // view until ShowFlash removes it.
        mWindowManager.addView( mSplashView, mWmParams);
    }

    private void ShowFlash() {
        if (mSplashView != null) {
            // The removal runs on the UI thread through the overlay's own message queue, 2500 ms
            // later.
            mSplashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                   mWindowManager.removeView( mSplashView);
                }
            }, mFlashPicDelayTime);
        }
    }

    /**
     * When the delayed message arrives, this handler runs initbanner on mActivity.
     */
    static Handler MrNInitAD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             ((StarsMainActivity)mActivity).initbanner();
            Log.d("Mr.N", "-------------------MrNInitAD");
        }
    };

    public static void MrNInitAD( ) {
        Message msg = Message.obtain();
        // initbanner checks MimoSdk.isSdkReady once, 2 s after this call. If the SDK is not ready
        // then, neither ad is created and nothing retries.
        MrNInitAD.sendMessageDelayed(msg, 2000);
    }

    @Override
    protected void onDestroy() {
        // Each worker is recycled in its own try, so a failure in one does not skip the other or
        // super.onDestroy.
        if (mBannerAd != null) {
            try {
                mBannerAd.recycle();
            } catch (Exception e) {

            }
        }
        if (mPortraitVideoAdWorker != null) {
            try {
                mPortraitVideoAdWorker.recycle();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // UMGameAgent is told of the pause before super.onPause, and of the resume before
        // super.onResume.
        UMGameAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        UMGameAgent.onResume(this);
        super.onResume();
        if (onResumeListener != null) {
            onResumeListener.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initXiaomiBanner() {
        // The banner gets its own container, 50 dp high and wrapped in width, pinned to the bottom
        // centre above the game content.
        ViewGroup container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dip2px(this, 50));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addContentView(container, params);

        try {
            Log.d("Mr.N", "-------------------bannertry");
            // The listener callbacks only log; loadAndShow displays the banner with no further
            // code here.
            mBannerAd = AdWorkerFactory.getAdWorker(this, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.d("Mr.N", "-------------------onAdPresent");

                }

                @Override
                public void onAdClick() {
                    Log.d("Mr.N", "-------------------onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.d("Mr.N", "-------------------onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d("Mr.N", "-------------------onAdFailed-- " + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.d("Mr.N", "-------------------onAdLoaded" + i);

                }

                @Override
                public void onStimulateSuccess() {
                    Log.d("Mr.N", "-------------------onStimulateSuccess");
                }
            }, AdType.AD_BANNER);
            Log.d("Mr.N", "-------------------loadAndShow  start");
            mBannerAd.loadAndShow(BANNER_POS_ID);
            Log.d("Mr.N", "-------------------loadAndShow");
        } catch (Exception e) {
            // A failure to create or load the banner is printed and ignored; mBannerAd may then be
            // null, which onDestroy allows for.
            e.printStackTrace();
        }
    }


    private int dip2px(Context context, float dipValue) {
        // Converts with the screen density: 50 dp at density 3.0 gives 150 px, and the int cast
        // drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    //主线程显示广告
    private void initbanner() {
        // Both ads are created together. With bannerONOFF false or the SDK not ready, the reward
        // video is missing too, and MrNCallJava's load() calls end in their catch.
        if (bannerONOFF  && MimoSdk.isSdkReady() ) {
            // Ad views must be made on the UI thread; runOnUiThread runs the task at once if it is
            // already there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "----------------banner----in------------111");
                    initXiaomiBanner();
                    initRewardVideo();
                    Log.e(TAG, "-----------------banner---in------------222");
                }
            });
        }
    }

    private static final String PORTRAIT_POS_ID = "YOUR_REWARD_VIDEO_POS_ID";
    /**
     * Static so that MrNCallJava can reach it; it stays null until initRewardVideo succeeds.
     */
    static IRewardVideoAdWorker mPortraitVideoAdWorker;

    private void initRewardVideo() {
        try {
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(mActivity, PORTRAIT_POS_ID, AdType.AD_REWARDED_VIDEO);
            MimoRewardVideoListener adlistener = new MimoRewardVideoListener() {

                @Override
                public void onVideoStart() {
                    Log.i(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.i(TAG, "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG, "onVideoComplete");

                }

                @Override
                public void onAdPresent() {
                    Log.i(TAG, "onAdPresent");

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "onAdDismissed");

                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "onAdFailed : " + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.i(TAG, "onAdLoaded : " + i);
                    try {
                        // Showing from onAdLoaded makes each load() from MrNCallJava play the
                        // video as soon as it arrives; a show failure is only printed.
                        mPortraitVideoAdWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.i(TAG, "onStimulateSuccess");
                    // hintmovie is granted in MrNCallJava; the other requests are granted here.
                    if (Reward_num > 1) {
                        // Reward_num is not cleared after the grant, so it keeps the last request
                        // key until the next MrNCallJava call.
                        MrNCallC(Reward_num);
                    }
                }

            };
            // The listener is attached only after the worker is built; if getRewardVideoAdWorker
            // throws, the error is logged and no listener is set.
            mPortraitVideoAdWorker.setListener(adlistener);

        } catch (Exception e) {
            Log.e(TAG, "Video Ad Worker e : ", e);
        }

    }
    /**
     * Implemented in native code; type is the Reward_num value of the granted request.
     */
    public native static void MrNCallC(int type);
    /**
     * Records which request asked for the video: 1 hintmovie, 2 tvmovie, 3 dailymovie, 4
     * doormovie, 5 dogmovie. It is 0 after onCreate. onStimulateSuccess passes 2 to 5 to MrNCallC.
     */
    private static int Reward_num;

    static Handler tttt = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
               ((StarsMainActivity)mActivity).tt();

        }
    };

    /**
     * Posts to the tttt handler, which runs tt on mActivity 3 s after this call.
     */
    public static void tttt( ) {
        Message msg = Message.obtain();
        tttt.sendMessageDelayed(msg, 3000);
    }

    public void tt(){
        // The thread only sleeps 3 s and logs; it changes no state and returns nothing to callers.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);

                    Log.w(TAG, "沉睡1========");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.w(TAG, "沉睡2========");
                }

            }});

        thread.start();
    }

    /**
     * Unknown keys and calls made with no network change nothing. MrN must not be null. Only
     * hintmovie calls MrNCallC(1) here. It does so right after load() returns without an exception and
     * does not wait for playback; the other keys are rewarded when the video grants its reward.
     */
    public static void MrNCallJava(String MrN){
        // The keys are tested in separate ifs, but a string equals at most one of them, so at most
        // one branch runs.
        if(MrN.equals("hintmovie")  ){
            //检测有网络连接
            if ( isNetworkConnected(mActivity) ){
                // Reward_num is set before load() so that the reward callback can tell which
                // request started the video.
                Reward_num=1;
                try {
                    // load() leads to onAdLoaded, which shows the video.
                    mPortraitVideoAdWorker.load();
                    MrNCallC(1);
                } catch (Exception e) {
                    Log.e(TAG, "ShowADf");}
            }
        }
        if(MrN.equals("tvmovie")  ){
            //检测有网络连接
            if ( isNetworkConnected(mActivity) ){
                Reward_num=2;
                try {
                    mPortraitVideoAdWorker.load();
                } catch (Exception e) {
                    Log.e(TAG, "ShowADf");}
            }
        }
        if(MrN.equals("dailymovie")  ){
            //检测有网络连接
            if ( isNetworkConnected(mActivity) ){
                Reward_num=3;
                try {
                    mPortraitVideoAdWorker.load();
                } catch (Exception e) {
                    Log.e(TAG, "ShowADf");}
            }
        }
        if(MrN.equals("doormovie")  ){
            //检测有网络连接
            if ( isNetworkConnected(mActivity) ){
                Reward_num=4;
                try {
                    mPortraitVideoAdWorker.load();
                } catch (Exception e) {
                    Log.e(TAG, "ShowADf");}
            }
        }
        if(MrN.equals("dogmovie")  ){
            //检测有网络连接
            if ( isNetworkConnected(mActivity) ){
                Reward_num=5;
                try {
                    mPortraitVideoAdWorker.load();
                } catch (Exception e) {
                    Log.e(TAG, "ShowADf");}
            }
        }

    }
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, for no active network, and for a network that is not
        // available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Names threads for logs; the first factory's first thread is
     * pool-id-1-thread-id-1-total-thread-num1. POOL_NUMBER counts factories, threadNumber counts
     * threads per factory, and TOTAL_THREAD_NUMBER counts threads across all factories.
     */
    public static class AdThreadFactory implements ThreadFactory
    {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_NUMBER = new AtomicInteger(1);// 所有创建的线程中的ID
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);// 在当前线程池中创建的线程的ID
        private final String namePrefix;

        public AdThreadFactory()
        {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // calling thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" +
                    "id-" + POOL_NUMBER.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r)
        {
            // Stack size 0 leaves the stack size to the VM.
            Thread t = new Thread(group, r,
                    namePrefix + "-thread-" + "id-" + threadNumber.getAndIncrement() + "-" +
                            "total-thread-num" + TOTAL_THREAD_NUMBER.getAndIncrement(),
                    0);
            // A new thread takes its daemon state and priority from the thread that creates it, so
            // both are reset here: threads are never daemon and always at normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

}
