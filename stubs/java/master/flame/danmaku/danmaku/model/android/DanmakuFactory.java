// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): makes danmakus of a type for a context.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {

    /** Time a danmaku stays on screen unless the caller sets its own duration. */
    public static final long DEFAULT_DURATION = 3800;

    private static final class TypedDanmaku extends BaseDanmaku {
        private final int type;

        TypedDanmaku(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, null);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_SPECIAL:
                BaseDanmaku danmaku = new TypedDanmaku(type);
                danmaku.duration = new Duration(DEFAULT_DURATION);
                if (context != null && (type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR)) {
                    danmaku.duration.setFactor(context.scrollSpeedFactor);
                }
                return danmaku;
            default:
                return null;
        }
    }
}
