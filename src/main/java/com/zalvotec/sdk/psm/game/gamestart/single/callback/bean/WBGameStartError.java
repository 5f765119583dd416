/*
 * Wraps one game-start failure as a type code plus one detail object. Each typed constructor fills
 * only the detail field matching its argument class and leaves the other two null, so readers
 * should branch on errorType, or on the non-null field, before reading details. The constructors
 * do not check that the code passed matches the detail class.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.bean;

public class WBGameStartError {

    /**
     * Values for errorType; a default-constructed instance has errorType 0, which matches none of
     * them.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_HTTP = 2;
    public static final int TYPE_MQTT = 3;

    private int errorType;

    /**
     * At most one of these three is set by a constructor; the setters can fill more.
     */
    private WBGameStartHttpError httpError;
    private WBGameStartMqttError mqttError;
    private WBGameStartUserError userError;


    public WBGameStartError() {

    }

    public WBGameStartError(int errorType, WBGameStartHttpError httpError) {
        this.errorType = errorType;
        this.httpError = httpError;
    }

    public WBGameStartError(int errorType, WBGameStartMqttError mqttError) {
        this.errorType = errorType;
        this.mqttError = mqttError;
    }

    public WBGameStartError(int errorType, WBGameStartUserError userError) {
        this.errorType = errorType;
        this.userError = userError;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public WBGameStartHttpError getHttpError() {
        return httpError;
    }

    public void setHttpError(WBGameStartHttpError httpError) {
        this.httpError = httpError;
    }

    public WBGameStartMqttError getMqttError() {
        return mqttError;
    }

    public void setMqttError(WBGameStartMqttError mqttError) {
        this.mqttError = mqttError;
    }

    public WBGameStartUserError getUserError() {
        return userError;
    }

    public void setUserError(WBGameStartUserError userError) {
        this.userError = userError;
    }
}
