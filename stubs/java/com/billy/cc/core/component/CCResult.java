// Stand-in for CC (billy.cc component bus, not served here): the result of a component call, a code and a
// data map (or an error message).
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds call results: success factories set code 0 with a given data map, a one-entry map or
 * none; error factories leave success false and set a message with code 1 unless another code is
 * given.
 */
public class CCResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    public static final int CODE_ERROR_UNKNOWN = -11;

    private boolean success;
    private int code;
    private String errorMessage;
    private Map<String, Object> data;

    public static CCResult success() {
        return success(null);
    }

    public static CCResult success(String key, Object value) {
        Map<String, Object> map = new HashMap<>(2);
        map.put(key, value);
        return success(map);
    }

    public static CCResult success(Map<String, Object> data) {
        CCResult result = new CCResult();
        result.success = true;
        result.code = CODE_SUCCESS;
        result.data = data;
        return result;
    }

    public static CCResult error(String message) {
        CCResult result = new CCResult();
        result.code = CODE_ERROR_BUSINESS;
        result.errorMessage = message;
        return result;
    }

    static CCResult error(int code, String message) {
        CCResult result = new CCResult();
        result.code = code;
        result.errorMessage = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getDataMap() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return data == null ? null : (T) data.get(key);
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
