package com.zalvotec.who.handler.universalcallnative;

public interface UniversalCallBackListener {
    void onCallBack2(String identifier, String data);
}
