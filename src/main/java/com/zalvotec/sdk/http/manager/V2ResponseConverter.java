/*
 * Converts responses for v2, v3 and other non-"api" endpoints, checking the server code and
 * raising V2ApiException for failures. How it checks depends on the target type: String and
 * HttpResult are examined, and any other type gets the raw text.
 */
package com.zalvotec.sdk.http.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.http.response.HttpResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

class V2ResponseConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private Type type;
    private String path;

    V2ResponseConverter(Type type,String path) {
        this.gson = HttpGson.getGson();
        this.type = type;
        this.path = path;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String str = value.string();
        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            String originResponse = str;
            // A body that is not valid JSON is treated as encrypted. The native routine decrypts
            // it for the special flavor, and AES with HttpEncryUtil's key does so otherwise. A
            // null result leaves an empty string, which then fails JSON parsing and is only
            // logged.
            if (!HttpJSONUtils.isValidJson(str)) {

                byte[] decryptBytes;

                if(PkgUtil.isXiaoPkFlavor()) {
                    decryptBytes = WBHttpNativeUtil.getMethod4(str).getBytes();
                }else{
                    decryptBytes = HttpEncryUtil.aesDecrypt(str.getBytes(), HttpEncryUtil.getEncryptKey());
                }

                if (decryptBytes != null) {
                    str = new String(decryptBytes).trim();
                } else {
                    str = "";
                }
            }

            try {
                JSONObject jsonObject = new JSONObject(str);
                int code = HttpJSONUtils.getCode(jsonObject);
                String msg = HttpJSONUtils.getMsg(jsonObject);

                // Codes 0, 10401 and anything at or above 20000 pass. Other codes build an
                // exception and call handleErrorCode without throwing, so the caller still
                // receives the body.
                if (code != 0 && 20000 > code && 10401 != code) {
                    V2ApiException apiException = new V2ApiException(path, code, msg, str);
                    apiException.handleErrorCode();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the raw response body is returned, not the decrypted text
            return (T) originResponse;
        } else if (typeToken.getRawType() == HttpResult.class) {
            HttpResult result = gson.fromJson(str, type);
            int code = result.getCode();
            // Here a failing code is thrown, and 10010 also passes. Code 10500 first dispatches
            // -10001 with the message and then throws.
            if (code != 0 && 20000 > code && 10401 != code && 10010 != code) {
                if (code == 10500) {
                    WBHttp.getInstance().dispatchErrorMessage(-10001, result.getMsg());
                }
                throw new V2ApiException(path, code, result.getMsg(), str);
            }
            return (T) result;
        } else {
            return (T) str;
        }
    }
}
