/*
 * Runtime exception with a numeric result code; handleResultCode forwards code 1 to WBHttp as
 * 10202 and code 2 as 10201, and ignores all other codes.
 */
package com.zalvotec.sdk.http.exception;

import com.zalvotec.sdk.http.WBHttp;

public class ResultException extends RuntimeException {
    private int code;
    public ResultException(int code, String name) {
        super(name);
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public void handleResultCode() {
        switch (code) {
            case 1:
                WBHttp.getInstance().dispatchErrorCode(10202);
                break;
            case 2:
                WBHttp.getInstance().dispatchErrorCode(10201);
                break;
            default:
                break;
        }
    }

}
