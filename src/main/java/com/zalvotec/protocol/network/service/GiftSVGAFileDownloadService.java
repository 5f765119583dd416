package com.zalvotec.protocol.network.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
* 礼物动态播放svga文件下载
* */

public interface GiftSVGAFileDownloadService {

    /**
     * @param url 下载地址
     */

    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
