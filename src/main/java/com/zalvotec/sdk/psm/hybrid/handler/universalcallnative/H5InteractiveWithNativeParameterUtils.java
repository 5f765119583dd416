/*
 * Static helpers for reading and checking the parameter object of a bridge request.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.util.WBLogConstantUtils;

/**
 * H5InteractiveWithNative  参数处理类
 */

public class H5InteractiveWithNativeParameterUtils {

    private H5InteractiveWithNativeParameterUtils() {
    }

    /**
     * 根据key获取String类型参数
     *
     * @param parameter
     * @param key
     * @return
     */
    public static String getStringParam(JsonObject parameter, String key) {
        // Returns null both for a missing key and for an explicit JSON null. Any other element
        // goes through getAsString, which can throw for non-primitive elements such as objects.
        JsonElement element = parameter.get(key);
        if (element != null && !element.isJsonNull()) {
            return element.getAsString();
        } else {
            return null;
        }
    }

    /**
     * 检查H5InteractiveWithNativeBean 是否为空
     *
     * @param bean
     * @return
     */
    public static boolean isParameterEmpty(H5InteractiveWithNativeBean bean) {
        // A parameter whose toString is exactly {} counts as empty, so an object with no members
        // is treated like a missing one.
        return bean == null
                || bean.parameter == null
                || "{}".equals(bean.parameter.toString());
    }

    public static boolean checkEmptyParameter(H5InteractiveWithNativeBean bean, String ex) {
        // A true result here means the parameter is empty; in that case code 100 and the caller's
        // text ex are logged before returning.
        boolean checkPass = isParameterEmpty(bean);
        if (checkPass) {
            WBLogger.logH5(WBLogConstantUtils.codeMsgToJson(100, ex), true);
        }
        return checkPass;
    }
}
