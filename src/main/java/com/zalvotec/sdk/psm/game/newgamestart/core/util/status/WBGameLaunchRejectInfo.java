/*
 * Carries everything about a rejected launch: the task step that rejected it, an integer code, the
 * toast for the user, an extra body kept as JSON text, and a log message. Every value is fixed at
 * construction, since the class has no setters.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;

public class WBGameLaunchRejectInfo {

    /**
     * 发生错误的开游戏任务
     */
    private WBGameLauncherTaskStep taskStep;


    /**
     * 错误码
     */
    private int code;

    /**
     * 弹窗对用户显示信息
     */
    private String toast;

    /**
     * 额外信息
     */
    private String extJsonBody;


    /**
     * 异常信息（用于记录日志或提醒用户）
     */
    private String logMsg;

    /**
     * No argument is checked, so a null step or null strings come back unchanged from the getters.
     */
    public WBGameLaunchRejectInfo(WBGameLauncherTaskStep taskStep, int code, String toast, String extJsonBody, String logMsg) {
        this.taskStep = taskStep;
        this.code = code;
        this.toast = toast;
        this.extJsonBody = extJsonBody;
        this.logMsg = logMsg;
    }

    public int getCode() {
        return code;
    }

    public String getExtJsonBody() {
        return extJsonBody;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public WBGameLauncherTaskStep getTaskStep() {
        return taskStep;
    }

    public String getToast() {
        return toast;
    }

}
