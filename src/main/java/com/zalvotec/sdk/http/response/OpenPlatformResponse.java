/*
 * Plain holder for an open-platform response, carrying code, message, trace id, description and a
 * typed data payload through getters and setters, with no checks or logic.
 */
package com.zalvotec.sdk.http.response;

/**
 * 开放平台http返回内容封装
 */
public class OpenPlatformResponse<T> {
    //返回code
    private String code;

    //返回data
    private T data;

    //返回消息
    private String msg;

    //链路跟踪
    private String traceId;

    //描述
    private String desc;

    /**
     * The code here is text, unlike the int code in HttpResult, so it is compared as a string and
     * not against numeric constants.
     */
    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
