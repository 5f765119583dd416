/*
 * Wraps a failure cause as an IOException that also carries an integer status code, and appends
 * that code to any error message set later.
 */
package com.zalvotec.sdk.http.exception;

import java.io.IOException;

public class ApiException extends IOException {

    private final int statusCode;
    private String errorMessage;
    public ApiException(Throwable cause,int code) {
        super(cause);
        this.statusCode =  code;
    }
    public int getStatusCode()
    {
        return statusCode;
    }
    public String getErrorMessage()
    {
        return errorMessage;
    }
    /**
     * Example: with code 500, "timeout" is stored as "timeout(code:500)"; until this is called,
     * getErrorMessage returns null.
     */
    public void setErrorMessage(String error)
    {
        this.errorMessage = error+ "(code:"+statusCode+")";
    }
}
