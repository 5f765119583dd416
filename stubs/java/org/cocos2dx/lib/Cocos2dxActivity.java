// Stand-in for the Cocos2d-x Java library (org.cocos2dx.lib, not served here; the project's fork takes its
// resource path from setCocosResPath()): the activity hosting a game. It shows the GL view made by
// onCreateView() in a FrameLayout and runs GL-thread work through that view. The script engine is native
// and absent on the JVM, so startScriptEngine() starts nothing and notificationJs() has no script to reach.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public abstract class Cocos2dxActivity extends FragmentActivity {

    private static Cocos2dxActivity sContext = null;

    protected String cocosResPath;
    protected FrameLayout mFrameLayout = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;

    public static Context getContext() {
        return sContext;
    }

    public static void startScriptEngine() {
    }

    public static void notificationJs(String cmd, String data) {
    }

    protected void setCocosResPath() {
    }

    /** The fork's hook before a game loads; no native engine here to prepare. */
    protected void prepareGameLoad() {
    }

    /** The fork's hook after a game quits; no native engine here holds scripts. */
    protected void cleanEngineScripts() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setCocosResPath();
        init();
    }

    public void init() {
        ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(frameLayoutParams);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
    }
}
