/*
 * Holds a user-facing failure as a numeric code and a message; the no-argument constructor leaves
 * code 0 and message null until the setters fill them.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.bean;

public class WBGameStartUserError {

    private int code;
    private String message;


    public WBGameStartUserError() {

    }

    public WBGameStartUserError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
