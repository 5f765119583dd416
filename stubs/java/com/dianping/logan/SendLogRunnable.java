// Stand-in for Logan (com.dianping.android.sdk:logan, not served here; its native encrypting writer is not brought over): told each log file to send; run by Logan.s on its worker thread.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {

    private File mLogFile;

    public abstract void sendLog(File logFile);

    void setLogFile(File logFile) {
        mLogFile = logFile;
    }

    @Override
    public void run() {
        if (mLogFile != null) {
            sendLog(mLogFile);
        }
    }
}
