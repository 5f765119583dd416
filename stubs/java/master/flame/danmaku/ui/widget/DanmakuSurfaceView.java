// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): a SurfaceView showing danmakus. It keeps the danmakus and the play
// clock (see DanmakuController) and tells its callback when prepared; nothing is drawn.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView implements IDanmakuView {

    private final DanmakuController controller = new DanmakuController();

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        controller.prepare(parser, config);
    }

    @Override
    public boolean isPrepared() {
        return controller.isPrepared();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        controller.add(item);
    }

    @Override
    public long getCurrentTime() {
        return controller.now();
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        controller.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        controller.clickListener = listener;
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return controller.clickListener;
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        return controller.visible();
    }

    @Override
    public DanmakuContext getConfig() {
        return controller.config;
    }

    @Override
    public void start() {
        start(0);
    }

    @Override
    public void start(long position) {
        controller.start(position);
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    @Override
    public boolean isPaused() {
        return controller.isPaused();
    }

    @Override
    public void stop() {
        controller.stop();
    }

    @Override
    public void release() {
        controller.release();
    }

    /**
     * This removes from the list each danmaku not outside the current time, the same as
     * clearDanmakusOnScreen(); the library's clear() only wipes what has been drawn and keeps the
     * danmakus.
     */
    @Override
    public void clear() {
        controller.clearOnScreen();
    }

    @Override
    public void clearDanmakusOnScreen() {
        controller.clearOnScreen();
    }

    /**
     * The flag is ignored and every danmaku is removed either way; in the library it decides
     * whether danmakus already on screen are cleared as well.
     */
    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        controller.removeAll();
    }

    @Override
    public void show() {
        controller.show();
    }

    @Override
    public void hide() {
        controller.hide();
    }

    @Override
    public boolean isShown() {
        return controller.isShown() && super.isShown();
    }
}
