/*
 * A Retrofit body converter for the older api endpoints. It reads the whole body and asks
 * HttpEncryUtil for a check code. Code 1 or 2 throws a ResultException, 0 parses the body, and any
 * other code returns null.
 */
package com.zalvotec.sdk.core.protocol.http.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.http.exception.ResultException;
import com.zalvotec.sdk.http.manager.HttpEncryUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;
    private final Gson gson = WBGson.getGson();

    public ResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so it can be read only once; the same text serves both the
        // check and the parse.
        String obj = value.string();

        // 0: 校验通过, 1: ticket 错误, 2: 签名错误
        int code = HttpEncryUtil.parseErrorCode(obj);
        if (code == 1) {
            throw new ResultException(1, "ticket error");
        } else if (code == 2) {
            throw new ResultException(2, "sign error");
        } else if (code == 0) {
            return fromJsonString(obj);
        }
        return null;
    }


    /***
     * 返回数据类型转换, 解决从服务端得到的数据为String类型的问题
     * 而不用每次自己转换
     */
    public T fromJsonString(String value) {
        // A String target gets the raw text, because Gson reading a JSON object body into a String
        // would fail.
        if (TypeToken.get(type).getRawType() == String.class) {
            return (T) value;
        } else {
            return gson.fromJson(value, type);
        }
    }



}
