/*
 * Holds one feature-switch bean for the whole process. getSwitchBean loads it from
 * AppInfoSPManager whenever the field is null, and parseSwitchBean replaces it from JSON through
 * Gson.
 */
package com.zalvotec.sdk.psm.config;

import com.google.gson.JsonSyntaxException;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.FunctionSwitchBean;

public class FunctionSwitchManger {
    /**
     * volatile so a bean set on one thread is seen by others; the null-check load is not
     * synchronized, so two threads may both load it.
     */
    private volatile FunctionSwitchBean switchBean;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InnerHolder {
        static final FunctionSwitchManger INSTANCE = new FunctionSwitchManger();
    }

    public static FunctionSwitchManger getInstance() {
        return InnerHolder.INSTANCE;
    }

    public FunctionSwitchBean getSwitchBean() {
        if (switchBean == null) {
            switchBean = AppInfoSPManager.getInstance().getFunctionSwitchBean();
        }
        return switchBean;
    }

    public void parseSwitchBean(String jsonStr) {
        try {
            // Gson returns null for null or empty input, which makes the next getSwitchBean reload
            // from preferences. Malformed JSON instead leaves an empty default bean.
            this.switchBean = WBGson.getGson().fromJson(jsonStr, FunctionSwitchBean.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            this.switchBean = new FunctionSwitchBean();
        }
    }

    private FunctionSwitchManger() {
    }
}
