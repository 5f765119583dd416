/*
 * Wraps one launch outcome in a single object: an int code plus a detail object. Each typed
 * constructor fills one of the three detail fields and leaves the other two null. The code is
 * whatever the caller passes and is never checked against the three type constants.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

public class WBGameStartError {
    public static final int LAUNCH_FAIL_TYPE = 1;
    public static final int LAUNCH_REJECT_TYPE = 2;
    public static final int USER_ERROR_TYPE = 3;
    private int code;
    private WBGameLaunchFailInfo launchFailInfo;
    private WBGameLaunchRejectInfo rejectInfo;
    private WBGameStartUserError userError;

    /**
     * The no-argument constructor leaves the code at 0, which matches none of the type constants,
     * and keeps every detail field null until the setters are called.
     */
    public WBGameStartError() {
    }

    public int getCode() {
        return code;
    }

    public WBGameLaunchFailInfo getLaunchFailInfo() {
        return launchFailInfo;
    }

    public WBGameLaunchRejectInfo getRejectInfo() {
        return rejectInfo;
    }

    public WBGameStartUserError getUserError() {
        return userError;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A setter never clears the other detail fields, so calling more than one setter leaves
     * several details set at the same time.
     */
    public void setLaunchFailInfo(WBGameLaunchFailInfo httpError) {
        this.launchFailInfo = httpError;
    }

    public void setRejectInfo(WBGameLaunchRejectInfo mqttError) {
        this.rejectInfo = mqttError;
    }

    public void setUserError(WBGameStartUserError userError) {
        this.userError = userError;
    }

    public WBGameStartError(int code, WBGameLaunchFailInfo httpError) {
        this.code = code;
        this.launchFailInfo = httpError;
    }

    public WBGameStartError(int code, WBGameLaunchRejectInfo mqttError) {
        this.code = code;
        this.rejectInfo = mqttError;
    }

    public WBGameStartError(int code, WBGameStartUserError userError) {
        this.code = code;
        this.userError = userError;
    }
}
