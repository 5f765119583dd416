// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): how long a danmaku stays on screen, in ms.
package master.flame.danmaku.danmaku.model;

public class Duration implements Cloneable {

    private long mInitialDuration;
    private float factor = 1.0f;
    public long value;

    public Duration(long initialDuration) {
        mInitialDuration = initialDuration;
        value = initialDuration;
    }

    public void setValue(long initialDuration) {
        mInitialDuration = initialDuration;
        value = (long) (mInitialDuration * factor);
    }

    public void setFactor(float f) {
        if (factor != f) {
            factor = f;
            value = (long) (mInitialDuration * f);
        }
    }
}
