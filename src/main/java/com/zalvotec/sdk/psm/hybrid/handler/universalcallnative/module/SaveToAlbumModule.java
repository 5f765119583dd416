/*
 * Saves an image named by the page's "imagePath" parameter to the device album and answers the
 * bridge callback with {"code":"0"} or {"code":"1"}. The prefix of the path picks one of three
 * paths. An "http" path is downloaded with Glide on a background thread and saved as JPEG on the
 * main thread. A "data" URI is decoded from base64 into a cache file first. Anything else is
 * treated as a local file path. Non-BaseActivity contexts and unreadable parameters return without
 * calling the callback at all.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 保存到相册
 */

public class SaveToAlbumModule {
    /**
     * Name the bridge dispatcher uses to route requests to this module.
     */
    public static final String actionName = "SaveToAlbum";

    public static void handle(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object callbackFunc) {

        // This returns before any callback is invoked, so the page gets no reply for a context
        // that is not a BaseActivity.
        if (!(context instanceof BaseActivity)) {
            //网络图片的订阅需要BaseActivity的mCompositeSubscription
            return;
        }

        String imagePath = "";
        try {
            // A missing key or a non-object parameter throws; the exception is caught and the path
            // stays empty, which ends the call silently below.
            imagePath = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("imagePath").getAsString();
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imagePath)) return;

        if (imagePath.startsWith("http")) { // 网络图片，需要先下载后存储
            saveNetworkImage(context, imagePath, callbackFunc);
        } else if (imagePath.startsWith("data")) { // base64格式数据
            // A data URI must split into exactly one header and one payload. For example,
            // "data:image/png;base64,AAAA" gives "data:image/png" and "AAAA".
            String[] arr = imagePath.split(";base64,");
            if (arr.length != 2) return;
            String imgHeadStr =  arr[0];
            String imgBase64Str = arr[1];
            // The suffix is the part after "/" in the header, so "data:image/png" gives "png". A
            // header without exactly one "/" falls back to "jpg".
            String[] array = imgHeadStr.split("/");
            String suf = "jpg";
            if (array.length == 2) {
                suf = array[1];
            }
            boolean saved = saveBase64Image(imgBase64Str, suf);
            UniversalBridgeHandlerBase.invokeCallback(callbackFunc, saved ? "{\"code\":\"0\"}" : "{\"code\":\"1\"}");
        } else { // 本地图片可以直接存储
            boolean saved = saveLocalImage(imagePath);
            UniversalBridgeHandlerBase.invokeCallback(callbackFunc, saved ? "{\"code\":\"0\"}" : "{\"code\":\"1\"}");
        }
    }

    /**
     * 保存本地图片
     */
    private static boolean saveLocalImage(String imagePath) {
        WBLogger.d("TEST----imagePath:" + imagePath);
        // A missing file or one whose bounds cannot be decoded shows a tip and returns false,
        // which becomes code "1".
        File imgFile = new File(imagePath);
        if (!imgFile.exists()) {
            ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_local_fail));
            return false;
        }
        // 只允许保存可解码的图片文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the dimensions without allocating pixels. A non-image
        // file leaves outWidth and outHeight unset (0 or -1), which fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_local_fail));
            return false;
        }
        // Success means the album helper returned a non-null result.
        return SaveToAlbumUtils.saveFileToAlbum(imgFile) != null;
    }

    /**
     * 保存网络图片
     */
    private static void saveNetworkImage(final Context context, final String imagePath, final Object callbackFunc) {

        // Runs on the io scheduler. get() blocks until Glide finishes, and an interrupted or
        // failed load leaves the bitmap null instead of calling onError.
        Observable<Bitmap> observable = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = null;
                try {
                    // Glide treats Integer.MIN_VALUE as its original-size marker, so the image is
                    // fetched at full resolution.
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(imagePath)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(bitmap);
            }
        });

        // onError is left empty because load failures arrive as a null bitmap in onNext. That case
        // shows the download-failure tip and replies with code "1".
        Subscriber<Bitmap> subscriber = new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (bitmap != null) {
                    // The current time in milliseconds is passed as the album entry name.
                    boolean isSuccess = SaveToAlbumUtils.saveJpegToAlbum(bitmap, String.valueOf(System.currentTimeMillis()));
                    if (isSuccess) {
                        UniversalBridgeHandlerBase.invokeCallback(callbackFunc, "{\"code\":\"0\"}");
                    } else {
                        UniversalBridgeHandlerBase.invokeCallback(callbackFunc, "{\"code\":\"1\"}");
                    }
                } else {
                    ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_network_fail));//网络图片下载失败
                    UniversalBridgeHandlerBase.invokeCallback(callbackFunc, "{\"code\":\"1\"}");
                }
            }
        };

        ((BaseActivity)context).mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));



    }

    /**
     * 保存base64图片
     */
    private static boolean saveBase64Image(String imgBase64Str, String suf) {
        // Writes the decoded bytes to "<millis>.<suffix>" in the picture cache directory, then
        // hands that file to the album helper.
        FileOutputStream stream = null;
        try {
            WBLogger.d("TEST----photoDir:" + SaveToAlbumUtils.getPictureCacheDirPath());
            File file = new File(SaveToAlbumUtils.getPictureCacheDirPath(), System.currentTimeMillis() + "." + suf);
            WBLogger.d("TEST----file path:" + file.getAbsolutePath());
            // Base64.decode throws IllegalArgumentException on a malformed payload, which the
            // handler below turns into a tip and false.
            byte[] bytes = Base64.decode(imgBase64Str, Base64.DEFAULT);
            stream = new FileOutputStream(file);
            stream.write(bytes);
            stream.close();
            return SaveToAlbumUtils.saveFileToAlbumOptionallyDelete(file, true) != null;
        } catch (FileNotFoundException e) {
            ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_base64_fail));
            e.printStackTrace();
        } catch (IOException e) {
            ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_base64_fail));
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            ToastManager.showTip(WBContext.getAppContext().getString(R.string.str_pic_base64_fail));
            e.printStackTrace();
        } finally {
            // Covers the paths where decoding or writing throws before the explicit close; closing
            // an already closed FileOutputStream does nothing.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
