/*
 * Launch screen that puts a splash overlay over the window and, on API 23 and up, requests
 * whichever of three permissions are missing. After 500 ms it removes the overlay and starts
 * StarsMainActivity. ShowFlash is called whether the permissions are granted, denied or need no
 * request, so the game starts in each case unless this activity is destroyed first. This activity
 * stays behind the game until StarsMainActivity calls Dis through the static m_qxactivity.
 */
package jp.co.zenrerix.hunter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.shijun.android.prince.mi.R;

import java.util.ArrayList;
import java.util.List;

public class qxactivity extends Activity {
    /**
     * Set in onCreate; StarsMainActivity reads it to call Dis, and ShowFlash uses it to start the
     * game.
     */
    public static Activity m_qxactivity;
    private ViewManager mWindowManager;
    private static final int REQUEST_PERMISSIONS_CODE= 100;
    /**
     * Every path in onCreate sets this to 500 before ShowFlash runs, so the 1000 here is never
     * used as the delay.
     */
    private static int mFlashPicDelayTime=1000;//单位是(毫秒)
    //启动页添加到容器中
    private RelativeLayout mSplashView=null;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    boolean isok=false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_qxactivity = this;
        CreateFlash();
        // * 6.0以上系统需要动态申请权限
        if ( Build.VERSION.SDK_INT >= 23 ){
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.GET_ACCOUNTS);
            }
            // No request is needed, so the overlay timer starts now; otherwise
            // onRequestPermissionsResult starts it.
            if(mNeedRequestPMSList.size() == 0){

                //满足basic权限，直接进入游戏
                mFlashPicDelayTime=500;
               ShowFlash();
            }
            else
            {
                mFlashPicDelayTime=500;
                String[] temp= new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(temp);
                ActivityCompat.requestPermissions(this,temp ,REQUEST_PERMISSIONS_CODE);
            }
        }
        else{
            // Below API 23, permissions are granted at install, so the timer starts straight away.
            mFlashPicDelayTime=500;
            ShowFlash();
        }

    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE)
        {
            // Both branches call ShowFlash, so the game starts either way; only the toast and isok
            // differ.
            if (hasNecessaryPMSGranted())
            {
                //已经完全给予所有的权限，可以做你想做的事啦
                isok=true;
                ShowFlash();
            }
                else
                {isok=false;
                    Toast.makeText(this,"部分权限未给与，可能造成游戏功能缺失！",Toast.LENGTH_SHORT).show();
                    //向用户说明如果没有这些权限功能会缺失
                    ShowFlash();
            }
        }
    }

    //是否已获得必要的权限
    private boolean hasNecessaryPMSGranted()
    {
        // All three permissions are checked even if the request asked for only some of them, and
        // all three must be granted.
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
        mWmParams.flags =   WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE lets input pass to the activity while the overlay is up.
        mWindowManager.addView( mSplashView, mWmParams);
    }

    /**
     * The delayed task removes the overlay and launches the game in one step. It does nothing if
     * CreateFlash has not run, and the task does nothing once this activity is destroyed.
     */
    private void ShowFlash() {
        if (mSplashView != null) {
            mSplashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) return;
                    mWindowManager.removeView( mSplashView);
                        m_qxactivity.startActivity(new Intent(qxactivity.this, StarsMainActivity.class));


                }
            }, mFlashPicDelayTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the overlay if ShowFlash's task has not removed it yet.
        if (mSplashView.getParent() != null) {
            mWindowManager.removeView(mSplashView);
        }
        super.onDestroy();
    }

    public void Dis( ){
       // StarsMainActivity calls this from its onCreate, so the launcher leaves the back stack
       // once the game is created.
       m_qxactivity.finish();

    }

}
