/*
 * Holds the two texts for a failed game launch: the toast shown to the user and the message for
 * logging.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

public class WBGameLaunchFailInfo {

    /**
     * 弹窗对用户显示信息
     */
    private String toast;


    /**
     * 异常信息（用于记录日志或提醒用户）
     */
    private String logMsg;

    /**
     * Both values are fixed here, since there are no setters; nulls are stored unchanged.
     */
    public WBGameLaunchFailInfo(String toast, String logMsg) {
        this.toast = toast;
        this.logMsg = logMsg;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public String getToast() {
        return toast;
    }


}
