/*
 * Converts response bodies for plain "api" endpoints. The whole body is read as text,
 * HttpEncryUtil extracts its error code, and only code 0 is deserialized into the target type.
 */
package com.zalvotec.sdk.http.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class ResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson = HttpGson.getGson();
    private final Type type;

    ResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String str = value.string();
        int errCode = HttpEncryUtil.parseErrorCode(str);
        // Codes 1 and 2 throw ResultException; any other code falls through and hands null to
        // Retrofit.
        switch (errCode) {
            case 0:
                return parseBody(str);
            case 1:
                throw new ResultException(1, "ticket error");
            case 2:
                throw new ResultException(2, "sign error");
        }
        return null;
    }

    /**
     * A String target receives the raw text unchanged; every other type goes through Gson.
     */
    public T parseBody(String str) {
        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            return (T) str;
        }
        return gson.fromJson(str, type);
    }
}
