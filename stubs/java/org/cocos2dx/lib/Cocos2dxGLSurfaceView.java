// Stand-in for the Cocos2d-x Java library (org.cocos2dx.lib, not served here): the game's GL view. No
// renderer is attached (the engine is native), so nothing is drawn; events queued for the GL thread run on
// the main thread, and pause/resume have no GL thread to tell.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    @Override
    public void queueEvent(Runnable r) {
        handler.post(r);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
