// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): one danmaku: its text, style, payload and timing. It is
// shown from its time until its duration has passed on the view's timer.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_SPECIAL = 7;

    /**
     * requestFlags bits: measure again / draw again.
     */
    public static final int FLAG_REQUEST_REMEASURE = 0x1;
    public static final int FLAG_REQUEST_INVALIDATE = 0x2;

    private long time;
    public CharSequence text;
    public String[] lines;
    public Object obj;
    public Object tag;
    public int textColor = 0;
    public int textShadowColor = 0;
    public int underlineColor = 0;
    public float textSize = -1;
    public int borderColor = 0;
    public int padding = 0;
    public byte priority = 0;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;
    public int index;
    public int visibility;
    public boolean isLive;
    public int userId = 0;
    public String userHash;
    public boolean isGuest;
    public int requestFlags = 0;
    protected DanmakuTimer mTimer;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A null duration gives 0 here, so isOutside is then true for every time; the library's
     * getDuration reads duration.value with no such check.
     */
    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public boolean isTimeOut() {
        return mTimer == null || isTimeOut(mTimer.currMillisecond);
    }

    public boolean isTimeOut(long ctime) {
        return ctime - time >= getDuration();
    }

    public boolean isOutside() {
        return mTimer == null || isOutside(mTimer.currMillisecond);
    }

    public boolean isOutside(long ctime) {
        long dtime = ctime - time;
        return dtime <= 0 || dtime >= getDuration();
    }

    public boolean isShown() {
        return !isOutside();
    }

    public abstract int getType();
}
