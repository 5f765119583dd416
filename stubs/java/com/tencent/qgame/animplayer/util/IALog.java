// Stand-in for VAP (io.github.tencent:vap, not served here; its video decoder and GL renderer are not brought over): the log the library writes to.
package com.tencent.qgame.animplayer.util;

public interface IALog {

    void i(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
