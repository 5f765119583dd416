/*
 * The response converter for V2 and v3 endpoints, and the default when no POST path matches. A
 * String target returns the raw body text; non-JSON text is decrypted only to read its code and
 * message. An HttpResult target is parsed and throws V2ApiException on a failing code. Any other
 * target type receives the raw String unchanged.
 */
package com.zalvotec.sdk.core.protocol.http.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.core.protocol.http.response.HttpResult;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.psm.common.util.JSONUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class V2ResponseConverter<T> implements Converter<ResponseBody, T> {

    private Type type;

    private Gson gson = WBGson.getGson();

    V2ResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String obj = value.string();

        TypeToken<?> typeToken = TypeToken.get(type);
        if (typeToken.getRawType() == String.class) {
            String result;
            if (JSONUtils.isValidJson(obj)) {
                result = obj;
            } else {
                // 非 JSON 内容先解密
                byte[] src = obj.getBytes();
                byte[] dst = EncryCheckTool.decrypt(src, EncryCheckTool.getEncryptKey());
                // The decrypted text is trimmed before parsing. If decryption returns null, the
                // empty string makes the JSONObject constructor throw, which is caught below.
                if (dst != null) {
                    result = new String(dst).trim();
                } else {
                    result = "";
                }
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                int resultCode = JSONUtils.getCode(jsonObject);
                String resultMsg = JSONUtils.getMsg(jsonObject);

                // A code passes if it is 0, 10401, or 20000 and above. Any other code, such as
                // 10002 or 500, goes to the exception's own handler without throwing, so the
                // caller still gets the body.
                if (resultCode != 0 && !(20000 <= resultCode) && !(10401 == resultCode)) {
                    new V2ApiException("", resultCode, resultMsg, result).handleErrorCode();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The undecrypted body is returned, not the decrypted text used for the check.
            return (T) obj;
        } else if (typeToken.getRawType() == HttpResult.class) {
            HttpResult result = gson.fromJson(obj, type);

            int resultCode = result.getCode();

            // The same pass rule as above, but here a failing code is thrown, so the subscriber's
            // onError receives it.
            if (resultCode != 0 && !(20000 <= resultCode) && !(10401 == resultCode)) {
                throw new V2ApiException("", resultCode, result.getMsg(), obj);
            }

            return (T) result;
        }
        return (T) obj;
    }


}
