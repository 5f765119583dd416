/*
 * Runtime exception for a failed API response that holds its code, message, source and detail, and
 * turns the code into a WBHttp dispatch through handleErrorCode.
 */
package com.zalvotec.sdk.http.exception;

import com.zalvotec.sdk.http.WBHttp;

public class V2ApiException extends RuntimeException {
    public static final int SUCCESS_CODE = 0;
    public int getCode() {
        return code;
    }
    private int code;
    private String source;
    private String errorMsg;
    private String detail;
    public String getErrorMsg() {
        return errorMsg;
    }
    @Override
    public String getMessage() {
        return "error code :" + code + " error msg :" + errorMsg;
    }
    public V2ApiException(String source, int code, String errorMsg, String detail) {
        this.source = source;
        this.code = code;
        this.errorMsg = errorMsg;
        this.detail = detail;
    }
    public void handleErrorCode() {
        // 10200 and 10201 both dispatch 10201; 10300 and 10402 are the only codes that pass
        // detail; any code not listed is sent with its message through dispatchErrorMessage.
        switch (code) {
            case 10200:
            case 10201:
                WBHttp.getInstance().dispatchErrorCode(10201);
                break;
            case 10202:
                WBHttp.getInstance().dispatchErrorCode(10202);
                break;
            case 10300:
            case 10402:
                WBHttp.getInstance().dispatchError(code, errorMsg,detail);
                break;
            case 19800:
                WBHttp.getInstance().dispatchErrorCode(19800);
                break;
            case 19801:
                WBHttp.getInstance().dispatchErrorCode(19801);
                break;
            case 99999:
                WBHttp.getInstance().dispatchErrorCode(99999);
                break;
            default:
                WBHttp.getInstance().dispatchErrorMessage(code, errorMsg);
                break;
        }

    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
