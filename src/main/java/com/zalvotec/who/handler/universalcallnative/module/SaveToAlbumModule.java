/*
 * Saves the image named by the request's imagePath into the photo album and reports {"code":"0"}
 * or {"code":"1"} to the bridge callback. A path starting with http is loaded with Glide on an io
 * thread and stored as a PNG. A path starting with data has its base64 part decoded into a new
 * file in the album directory. Any other path is treated as an existing local file and passed to
 * the media scanner. A context that is not a BaseActivity, a missing imagePath or a malformed data
 * URI returns with no callback.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.file.WBStoragePhotoAlbumManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 保存到相册
 */
public class SaveToAlbumModule {
    public static final String MODULE_NAME = "SaveToAlbum";

    public static void save(final Context context, H5InteractiveWithNativeBean bean, Object callbackTarget) {
        // A BaseActivity is required because the remote download is added to its
        // mCompositeSubscription.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        String imagePath = "";
        try {
            // A missing or non-string imagePath throws here and is caught, leaving the empty
            // default that ends the call below.
            JsonObject parameter = bean.parameter.getAsJsonObject();
            imagePath = parameter.get("imagePath").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (imagePath.startsWith("http")) { // 保存网络图片
            saveRemoteImage(context, imagePath, callbackTarget);
        } else if (imagePath.startsWith("data")) { // 保存base64图片
            // Example: "data:image/png;base64,<data>" splits into "data:image/png" and "<data>",
            // and the header splits on "/" into two pieces, giving the extension "png". A header
            // without exactly one "/" falls back to jpg.
            String[] imageArray = imagePath.split(";base64,");
            if (imageArray.length != 2) {
                return;
            }
            String extension = imageArray[0];
            String imageBase64 = imageArray[1];

            String[] extensionArray = extension.split("/");
            if (extensionArray.length == 2) {
                extension = extensionArray[1];
            } else {
                extension = "jpg";
            }

            boolean saved = true;
            // saveBase64Image signals failure by throwing IllegalStateException, which this catch
            // turns into code 1.
            try {
                saveBase64Image(imageBase64, extension);
            } catch (RuntimeException e) {
                e.printStackTrace();
                saved = false;
            }
            UniversalBridgeHandlerBase.invokeCallback(callbackTarget, saved ? "{\"code\":\"0\"}" : "{\"code\":\"1\"}");
        } else {
            saveLocalImage(imagePath);
            // The result depends only on whether the file exists; saveLocalImage shows a toast
            // when it does not.
            UniversalBridgeHandlerBase.invokeCallback(callbackTarget, new File(imagePath).exists() ? "{\"code\":\"0\"}" : "{\"code\":\"1\"}");
        }
    }

    /**
     * The download runs on an io thread and is delivered on the main thread. A failed or
     * interrupted load emits null, which onNext turns into a toast and code 1.
     */
    private static void saveRemoteImage(final Context context, final String url, final Object callbackTarget) {
        ((BaseActivity) context).mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = null;
                try {
                    // Integer.MIN_VALUE for width and height is Glide's original-size value, so
                    // the bitmap is not resized.
                    bitmap = Glide.with(context).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap resource) {
                if (resource != null) {
                    // The current time in milliseconds is used as the file name.
                    boolean saved = WBStoragePhotoAlbumManager.savePng(resource, String.valueOf(System.currentTimeMillis()));
                    if (saved) {
                        UniversalBridgeHandlerBase.invokeCallback(callbackTarget, "{\"code\":\"0\"}");
                    } else {
                        UniversalBridgeHandlerBase.invokeCallback(callbackTarget, "{\"code\":\"1\"}");
                    }
                } else {
                    ToastManager.showShort(WBContext.getAppContext().getString(R.string.app_str_auto_2056));
                    UniversalBridgeHandlerBase.invokeCallback(callbackTarget, "{\"code\":\"1\"}");
                }
            }
        }));
    }

    /**
     * Writes the decoded bytes to a file in the album directory named by the current time and the
     * given extension, then asks the media scanner to index it. Each failure shows a toast and is
     * rethrown as IllegalStateException: an unopenable file, a write error, or invalid base64,
     * which Base64.decode reports as IllegalArgumentException.
     */
    private static void saveBase64Image(String base64Image, String extension) {
        FileOutputStream fos = null;
        try {
            Timber.d("TEST----photoDir:" + WBStoragePhotoAlbumManager.getAlbumPath());
            File file = new File(WBStoragePhotoAlbumManager.getAlbumPath(), System.currentTimeMillis() + "." + extension);
            Timber.d("TEST----file path:" + file.getAbsolutePath());
            byte[] buffer = Base64.decode(base64Image, Base64.DEFAULT);
            fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.close();
            WBStoragePhotoAlbumManager.scanMedia(Uri.parse("file://" + file.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            ToastManager.showShort(WBContext.getAppContext().getString(R.string.app_str_auto_2057));
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            ToastManager.showShort(WBContext.getAppContext().getString(R.string.app_str_auto_2057));
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            ToastManager.showShort(WBContext.getAppContext().getString(R.string.app_str_auto_2057));
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            // On success the stream was already closed after the write; closing a FileOutputStream
            // a second time has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void saveLocalImage(String localPath) {
        Timber.d("TEST----imagePath:" + localPath);
        File file = new File(localPath);
        if (!file.exists()) {
            ToastManager.showShort(WBContext.getAppContext().getString(R.string.app_str_auto_2058));
            return;
        }
        // The file is not copied; its existing path is only handed to the media scanner.
        WBStoragePhotoAlbumManager.scanMedia(Uri.parse("file://" + file.getAbsolutePath()));
    }
}
