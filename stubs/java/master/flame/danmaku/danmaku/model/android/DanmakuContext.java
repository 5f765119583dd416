// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): the settings of a danmaku view (style, text scale, speed,
// margins, overlap and line limits, cache stuffer) and its factory.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public int danmakuStyle = -1;
    public float[] danmakuStyleValues;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public float transparency = 1.0f;
    public int margin;
    public int maximumVisibleSizeInScreen = -1;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlappingEnabled = new HashMap<>();
    public BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float p) {
        // Only the field is stored in this stub; in DanmakuFlameMaster this setter also rescales
        // the durations made by the factory and notifies the view of the change.
        scrollSpeedFactor = p;
        return this;
    }

    public DanmakuContext setScaleTextSize(float p) {
        scaleTextSize = p;
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float p) {
        transparency = p;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int m) {
        margin = m;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSizeInScreen = maxSize;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines = pairs == null ? new HashMap<Integer, Integer>() : pairs;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnabled = pairs == null ? new HashMap<Integer, Boolean>() : pairs;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        this.cacheStuffer = cacheStuffer;
        if (cacheStuffer != null) {
            cacheStuffer.setProxy(cacheStufferAdapter);
        }
        return this;
    }
}
