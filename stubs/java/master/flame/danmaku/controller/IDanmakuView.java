// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): what a danmaku view offers.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Declares only part of the library's IDanmakuView, which also has methods such as seekTo and
 * getView.
 */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    OnDanmakuClickListener getOnDanmakuClickListener();

    IDanmakus getCurrentVisibleDanmakus();

    DanmakuContext getConfig();

    void start();

    void start(long position);

    void pause();

    void resume();

    boolean isPaused();

    void stop();

    void release();

    void clear();

    void clearDanmakusOnScreen();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void show();

    void hide();

    boolean isShown();
}
