// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): the state shared by DanmakuView and DanmakuSurfaceView: the
// danmakus from the parser and those added later, the play clock (running between start/resume and
// pause/stop), visibility and listeners. Nothing is drawn.
package master.flame.danmaku.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

final class DanmakuController {

    private final Handler handler = new Handler(Looper.getMainLooper());
    final DanmakuTimer timer = new DanmakuTimer();
    DanmakuContext config;
    DrawHandler.Callback callback;
    IDanmakuView.OnDanmakuClickListener clickListener;
    private Danmakus danmakus = new Danmakus();
    private boolean prepared;
    private boolean started;
    private boolean paused = true;
    private boolean shown = true;
    private long basePosition;
    private long baseUptime;

    void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        danmakus = new Danmakus();
        if (parser != null) {
            parser.setConfig(context).setTimer(timer);
            IDanmakus initial = parser.getDanmakus();
            // Only a Danmakus result from the parser is copied, so any other IDanmakus leaves the
            // view with no starting danmakus; the library's controller loads whatever the parser
            // returns.
            if (initial instanceof Danmakus) {
                for (BaseDanmaku item : ((Danmakus) initial).toList()) {
                    add(item);
                }
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    boolean isPrepared() {
        return prepared;
    }

    void add(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        item.setTimer(timer);
        now();
        danmakus.addItem(item);
    }

    long now() {
        long position = basePosition;
        if (started && !paused) {
            position += SystemClock.uptimeMillis() - baseUptime;
        }
        timer.update(position);
        return position;
    }

    IDanmakus visible() {
        long ctime = now();
        Danmakus result = new Danmakus();
        for (BaseDanmaku item : danmakus.toList()) {
            if (!item.isOutside(ctime)) {
                result.addItem(item);
            }
        }
        return result;
    }

    void start(long position) {
        basePosition = position;
        baseUptime = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        timer.update(position);
    }

    void pause() {
        if (started && !paused) {
            basePosition = now();
            paused = true;
        }
    }

    void resume() {
        if (started && paused) {
            baseUptime = SystemClock.uptimeMillis();
            paused = false;
        } else if (!started && prepared) {
            start(0);
        }
    }

    boolean isPaused() {
        return paused;
    }

    void stop() {
        basePosition = now();
        started = false;
        paused = true;
    }

    void release() {
        stop();
        prepared = false;
        danmakus.clear();
    }

    void clearOnScreen() {
        long ctime = now();
        for (BaseDanmaku item : danmakus.toList()) {
            if (!item.isOutside(ctime)) {
                danmakus.removeItem(item);
            }
        }
    }

    void removeAll() {
        danmakus.clear();
    }

    void show() {
        shown = true;
    }

    void hide() {
        shown = false;
    }

    boolean isShown() {
        return shown;
    }
}
