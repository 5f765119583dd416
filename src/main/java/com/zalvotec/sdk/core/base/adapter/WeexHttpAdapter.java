/*
 * Carries Weex network requests over a supplied OkHttpClient and reports results back through
 * Weex's OnHttpListener. sendRequest signals start, builds an OkHttp request whose headers come
 * from the request's paramMap after sanitizeHeader strips disallowed characters, and enqueues it
 * asynchronously. Both the failure path and the response path fill a WXResponse and pass it to
 * onHttpFinish, logging and swallowing any exception the listener throws.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.zalvotec.sdk.log.WBLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: Weex 的网络请求适配类
 */
public class WeexHttpAdapter implements IWXHttpAdapter{

    private OkHttpClient client;
    public WeexHttpAdapter(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }


    /**
     * 去掉请求头名称或值中不允许出现的字符
     */
    private  String sanitizeHeader(String old,boolean isValue){
        // Names drop control characters, space and everything from 0x7f up; values keep space and
        // tab but drop the other control characters and everything from 0x7f up. For example, the
        // name "X Id" becomes "XId" and the value "a\r\nb" becomes "ab".
        char[] oldChars = old.toCharArray();
        List<Character> newChars = new ArrayList<>();
        for (char oldChar: oldChars) {
            if (isValue) {
                if (oldChar <=  0x1f && oldChar != 0x09 || oldChar >= 0x7f) { continue;}
                else { newChars.add(oldChar);}
            } else {
                if (oldChar <= 0x20 || oldChar >= 0x7f) {
                    continue;
                } else {
                    newChars.add(oldChar);
                }
            }

        }
        StringBuilder newStr = new StringBuilder();
        for (Character character: newChars) {
            newStr.append(character);
        }
        return  newStr.toString();
    }


    private Headers buildHeaders(final WXRequest request){
        final Headers.Builder builder = new Headers.Builder();

        if (request.paramMap!=null&&request.paramMap.size() >0){
            Set<String> keys = request.paramMap.keySet();
            for (String key : keys) {
                String header = sanitizeHeader(key, false);
                String value = sanitizeHeader(request.paramMap.get(key), true);
                // A pair whose name or value is empty after sanitizing is left out, so an entry
                // made wholly of dropped characters adds no header.
                if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(value)) {
                    builder.add(header,value);
                }
            }
        }
        return  builder.build();
    }

    public void sendRequest(WXRequest request,final OnHttpListener listener) {

        if (listener != null) {
            // Start is signalled before the null check, so a null request still gets a start and
            // then a finish that carries only an errorMsg.
            listener.onHttpStart();
        }
        if (request == null) {
            if (listener != null) {
                WXResponse httpResponse = new WXResponse();
                httpResponse.errorMsg = "WXRequest==null";
                listener.onHttpFinish(httpResponse);
            }
            return;
        }


        Request request1;
        // Every request sends paramMap as headers. Only a POST sends a body; every other method
        // goes out as a GET of the URL.
        if("post".equalsIgnoreCase(request.method)){

            request1 =new Request.Builder().headers(buildHeaders(request)).url(request.url)
                    .post(RequestBody.create(null, request.body == null ? "" : request.body)).build();

        }else{
            request1 =new Request.Builder().headers(buildHeaders(request)).url(request.url).build();
        }

        // enqueue returns at once, and both callbacks run later on an OkHttp worker thread rather
        // than the caller's thread.
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    final WXResponse httpResponse = new WXResponse();
                    // Setting -100 in both errorCode and statusCode marks a transport failure that
                    // has no HTTP status.
                    httpResponse.errorCode =  String.valueOf(-100);
                    httpResponse.statusCode = String.valueOf(-100);
                    httpResponse.errorMsg = e.getMessage();
                    try {
                        listener.onHttpFinish(httpResponse);
                    }catch (Exception ignored){
                        WBLogger.d(ignored.getMessage());
                    }

                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (listener!=null){
                    WXResponse httpResponse = new WXResponse();
                    // Every HTTP status, error codes included, is reported here with the raw
                    // bytes; only a null body sets errorMsg.
                    httpResponse.statusCode=String.valueOf(response.code());
                    ResponseBody body = response.body();
                    if (body==null){
                        httpResponse.errorMsg="body==null";
                    }else {
                        httpResponse.originalData=body.bytes();
                    }
                    try {
                        listener.onHttpFinish(httpResponse);
                    }catch (Exception ignored){
                        WBLogger.d(ignored.getMessage());
                    }


                } else {
                    // Without a listener the body is never read, so the response is closed here to
                    // release it.
                    response.close();
                }

            }
        });
    }
}
