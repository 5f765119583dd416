/*
 * Reads the whole body and returns it as-is for a String target, or parses it with the shared Gson
 * otherwise, with no code check or decryption. The constructor is package-private, so only code in
 * this package creates it.
 */
package com.zalvotec.sdk.core.protocol.http.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class V2RawResponseConverter<T> implements Converter<ResponseBody, T> {

    private Type type;

    private Gson gson = WBGson.getGson();

    V2RawResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String obj = value.string();
        if (TypeToken.get(type).getRawType() == String.class) {
            return (T) obj;
        } else {
            return gson.fromJson(obj, type);
        }
    }


}
