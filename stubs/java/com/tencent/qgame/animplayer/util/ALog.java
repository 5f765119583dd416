// Stand-in for VAP (io.github.tencent:vap, not served here; its video decoder and GL renderer are not brought over): the library's log switch and sink.
package com.tencent.qgame.animplayer.util;

public final class ALog {

    public static final ALog INSTANCE = new ALog();

    private boolean isDebug = false;
    private IALog log;

    private ALog() {
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public IALog getLog() {
        return log;
    }

    public void setLog(IALog log) {
        this.log = log;
    }

    public void i(String tag, String msg) {
        if (isDebug && log != null) {
            log.i(tag, msg);
        }
    }

    public void d(String tag, String msg) {
        if (isDebug && log != null) {
            log.d(tag, msg);
        }
    }

    public void e(String tag, String msg) {
        if (log != null) {
            log.e(tag, msg);
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (log != null) {
            log.e(tag, msg, tr);
        }
    }
}
