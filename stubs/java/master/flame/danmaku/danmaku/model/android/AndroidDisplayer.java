// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): the display settings handed to cache stuffers when drawing.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    public static class DisplayerConfig {
        public boolean HAS_SHADOW;
        public boolean HAS_STROKE;
        public boolean HAS_PROJECTION;
        public boolean isTranslucent;
        public int transparency = 255;
    }

    public final DisplayerConfig mDisplayConfig = new DisplayerConfig();
}
