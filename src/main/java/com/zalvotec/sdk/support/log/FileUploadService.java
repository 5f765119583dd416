/*
 * Retrofit interface for the log upload endpoint. Both methods POST to the same path: the Rx
 * variant parses an HttpResult, and the Call variant sends caller headers and returns the raw
 * body.
 */
package com.zalvotec.sdk.support.log;

import com.zalvotec.sdk.http.response.HttpResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

public interface FileUploadService {
    @POST("/v3/userlog/upload")
    Observable<HttpResult<Object>> uploadObservable(@Body MultipartBody body);

    @POST("/v3/userlog/upload")
    Call<ResponseBody> uploadCall(@HeaderMap Map<String,String> headerMap, @Body MultipartBody body);
}
