/*
 * Carries an HTTP failure as a numeric code and a message, plus the response body as a Gson
 * JsonElement when it is supplied.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.bean;

import com.google.gson.JsonElement;

public class WBGameStartHttpError {

    /**
     * Neither constructor sets this, so it stays null unless setResponseBody is called.
     */
    private JsonElement responseBody;
    private int code;
    private String message;

    public WBGameStartHttpError() {

    }

    public WBGameStartHttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JsonElement getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(JsonElement responseBody) {
        this.responseBody = responseBody;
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
