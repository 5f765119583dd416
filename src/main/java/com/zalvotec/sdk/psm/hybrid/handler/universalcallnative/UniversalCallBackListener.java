/*
 * Contract through which module results return to the calling page.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative;

/**
 * 执行完模块的动作之后，将回调数据通过这个接口传递给业务层（H5/Weex）
 */
public interface UniversalCallBackListener {
    void onCallBack(String funId, String data);

}
