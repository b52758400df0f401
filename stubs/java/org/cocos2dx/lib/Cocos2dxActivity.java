// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not served: it loads the game's
// native library and shows an empty frame layout where the engine would draw the game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }
}
