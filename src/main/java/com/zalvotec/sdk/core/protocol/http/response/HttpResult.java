/*
 * Generic reply envelope: a typed data payload, a numeric code where 0 means success, a message,
 * and public answer and desc strings; MockResponse serializes it with Gson. The constants name
 * server error codes, and the device-frozen values 10300 and 10402 are the same ones
 * PlatformErrorResponseInterceptor reacts to.
 */
package com.zalvotec.sdk.core.protocol.http.response;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.http.annotation.NotNull;

/**
 * 网络请求返回数据的封装基类
 */
public class HttpResult<T> {
    /**
     * 获取缓存出错
     */
    public static final int RESULT_GET_CACHE_ERROR = 1;
    /**
     * 返回成功
     */
    public static final int RESULT_OK = 0;

    //参数错误
    public static final int ERROR_PARAMS_INCORRECT = 10000;

    //非法请求
    public static final int ERROR_DECODE = 10200;

    //签名验证失败
    public static final int ERROR_SIGN = 10201;

    //ticket验证失败
    public static final int ERROR_TICKET = 10202;

    public static final int ERROR_DEVICE_FROZEN = 10300;

    public static final int ERROR_NOT_REAL_NAME = 20001;
    public static final int ERROR_NOT_REAL_NAME_NEW = 33001;
    public static final int ERROR_FEED_SEND_ROSE_MONEY_NOT_ENOUGH = 20002;
    public static final int ERROR_SEND_MAIL_MONEY_NOT_ENOUGH = 20003;
    public static final int ERROR_ChANGE_INFO_MONEY_NOT_ENOUGH = 20005; //修改个人信息时金币不足
    public static final int ERROR_ADD_FRIENDS_MONEY_NOT_ENOUGH = 20006;
    public static final int ERROR_MONEY_NOT_ENOUGH = 20007;
    public static final int ERROR_Caicai_MONEY_NOT_ENOUGH = 20012;

    //图形验证码
    public static final int ERROR_CAPTCHAT_CODE = 19800;
    public static final int ERROR_VERIFICATION_CODE = 19801;

    //未知错误
    public static final int ERROR_UNKNOWN = 99999;
    public static final int ERROR_CLOSE_THE_DOOR = 10401; //谢绝访问

    //10402代表设备被冻结
    public static final int ERROR_DEVICE_FROZEN_NEW = 10402;

    /**
     * Shares the value 20001 with ERROR_NOT_REAL_NAME. Both cannot be case labels in one switch,
     * and a code of 20001 alone cannot tell them apart.
     */
    public static final int ERROR_CHANGE_ROOMID_MONEY_NOT_ENOUGH = 20001;

    @NotNull
    private T data;
    private int code;  //返回码 0表示成功 非0表示失败
    private String msg;//返回的信息


    public String answer;//请求结果，如success或fail
    public static final String REQUEST_SUCCESS = "success";
    public static final String REQUEST_FAIL = "fail";

	public String desc;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Goes by the answer string, not by code. answer "fail" gives true, while a reply with a
     * non-zero code and no answer gives false.
     */
    public boolean isFailure() {
        return TextUtils.equals(answer, REQUEST_FAIL);
    }

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
