/*
 * Mutable pair of an integer code and a log message. WBGameLauncherCallbackHandler.notifyUserError
 * builds one and passes it to onUserError.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

public class WBGameStartUserError {
    private int code;
    private String logMsg;

    public WBGameStartUserError(int code, String logMsg) {
        this.code = code;
        this.logMsg = logMsg;
    }

    public int getCode() {
        return code;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }
}
