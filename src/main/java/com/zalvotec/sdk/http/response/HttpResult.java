/*
 * Holds one HTTP response: a text answer whose value "fail" marks failure, plus a numeric code,
 * message, description, trace id and a typed data payload. Named int constants are there to
 * compare against getCode(). isFailure() looks only at answer and never at code.
 */
package com.zalvotec.sdk.http.response;

import android.text.TextUtils;

/**
 * 描述： http请求抽象response
 */

public class HttpResult<T> {
    public static final int RESULT_OK = 0;
    public static final int RESULT_GET_CACHE_ERROR = 1;

    /**
     * V1_CODE_UNKNOWN_ERROR has the same value, 10000, as ERROR_PARAMS_INCORRECT, and
     * V1_CODE_TICKET_ERROR has the same value, 1, as RESULT_GET_CACHE_ERROR. So a code alone
     * cannot tell either pair apart, and a switch cannot list both names of a pair as cases.
     */
    public static final int V1_CODE_UNKNOWN_ERROR = 10000;
    public static final int V1_CODE_JSON_PARSE_ERROR = 10001;
    public static final int V1_CODE_IO_ERROR = 10002;
    public static final int V1_CODE_TICKET_ERROR = 1;

    /**
     * 请求结果，"fail" 表示失败
     */
    public String answer;

    public String desc;

    /**
     * Defaults to 0, the value of RESULT_OK, when it is never set.
     */
    private int code;

    private String msg;

    private String traceId;

    private T data;

    public static final String REQUEST_SUCCESS = "success";
    public static final String REQUEST_FAIL = "fail";

    public static final int ERROR_ADD_FRIENDS_MONEY_NOT_ENOUGH = 20006;//加好友

    public static final int ERROR_CHANGE_DOMAIN = -10000;
    public static final int ERROR_SHOW_ERRORMSG = -10001;
    public static final int ERROR_CERTIFICATION = 10500;//没实名认证
    /**
     * ERROR_NOT_REAL_NAME and ERROR_CHANGE_ROOMID_MONEY_NOT_ENOUGH are both 20001, so one code
     * value matches both names.
     */
    public static final int ERROR_NOT_REAL_NAME = 20001;
    public static final int ERROR_NOT_REAL_NAME_NEW = 33001;

    public static final int ERROR_PARAMS_INCORRECT = 10000;
    public static final int ERROR_CAPTCHAT_CODE = 19800;
    public static final int ERROR_VERIFICATION_CODE = 19801;
    public static final int ERROR_DECODE = 10200;//解密错误
    public static final int ERROR_SIGN = 10201;
    public static final int ERROR_TICKET = 10202;
    public static final int ERROR_DEVICE_FROZEN = 10300;
    public static final int ERROR_MOBILE_HAVE_BIND = 10010;//手机号已经绑定
    public static final int ERROR_CLOSE_THE_DOOR = 10401;
    public static final int ERROR_DEVICE_FROZEN_NEW = 10402;
    public static final int ERROR_CHANGE_ROOMID_MONEY_NOT_ENOUGH = 20001;
    public static final int ERROR_MONEY_NOT_ENOUGH = 20007;
    public static final int ERROR_FEED_SEND_ROSE_MONEY_NOT_ENOUGH = 20002;//动态送玫瑰
    public static final int ERROR_SEND_MAIL_MONEY_NOT_ENOUGH = 20003;//送礼物钱不足
    public static final int ERROR_ChANGE_INFO_MONEY_NOT_ENOUGH = 20005;//修改房间信息
    public static final int ERROR_Caicai_MONEY_NOT_ENOUGH = 20012;
    public static final int ERROR_UNKNOWN = 99999; //未知error

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * TextUtils.equals accepts null, so a null answer returns false, as does any text other than
     * exactly "fail", such as "success" or "FAIL".
     */
    public boolean isFailure() {
        return TextUtils.equals(answer, REQUEST_FAIL);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
