/*
 * Writes images into the app's external picture cache directory, then hands each cached file to
 * WBPhotoStore.saveToDCIM to publish it to the device album. Bitmaps are compressed by saveBitmap.
 * URLs are first fetched as a file with Glide and checked for a GIF header, then either copied
 * byte for byte as a .gif or fetched again as a bitmap and stored as a JPEG. The Rx-based methods
 * do their disk and album work off the caller's thread and report through SavePhotoAlbumCallback.
 * saveJpegToAlbum and savePngToAlbum do the same work on the caller's thread and return only a
 * boolean.
 */
package com.zalvotec.sdk.core.storage.file;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.filestore.WBDirType;
import com.zalvotec.sdk.filestore.WBFileStore;
import com.zalvotec.sdk.filestore.WBPhotoStore;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.util.CrashLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 图片保存到相册的相关方法
 */
public class SaveToAlbumUtils {

    /**
     * Size passed to Glide's submit when a URL is fetched as a file only to check its header.
     */
    private static final int THUMB_WIDTH = 200;
    private static final int THUMB_HEIGHT = 200;

    /**
     * Compresses the bitmap at quality 100 into a file in getPictureCacheDir and returns that
     * file. A null or empty name becomes the current epoch milliseconds plus an extension chosen
     * by format, e.g. <millis>.png for PNG; JPEG and any other format fall to .jpg. A given name
     * is used unchanged, so its extension is not checked against the format, and an existing file
     * of that name is overwritten. An IOException is logged and rethrown unchecked, which the
     * boolean savers turn into false and the Rx paths into onError.
     */
    private static File saveBitmap(Bitmap.CompressFormat compressFormat, Bitmap bitmap, String wantFileName) {
        if (TextUtils.isEmpty(wantFileName)) {
            switch (compressFormat) {
                case JPEG:
                default:
                    wantFileName = System.currentTimeMillis() + ".jpg";
                    break;

                case PNG:
                    wantFileName = System.currentTimeMillis() + ".png";
                    break;

                case WEBP:
                    wantFileName = System.currentTimeMillis() + ".webp";
                    break;
            }
        }
        File file = new File(getPictureCacheDir(), wantFileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.isRecycled()) {
                bitmap.compress(compressFormat, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            CrashLogUtil.recordException(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        WBLogger.d("TEST---path:" + file.getPath() + ";filename:" + file.getName());
        return file;
    }

    /**
     * These four wrappers only fix the format; the unnamed ones get a timestamp name from
     * saveBitmap.
     */
    private static File saveJpeg(Bitmap bitmap) {
       return saveBitmap(Bitmap.CompressFormat.JPEG, bitmap, null);
    }

    private static File saveJpegWithName(Bitmap bitmap, String wantFileName) {
        return saveBitmap(Bitmap.CompressFormat.JPEG, bitmap, wantFileName);
    }

    private static File savePng(Bitmap bitmap) {
        return saveBitmap(Bitmap.CompressFormat.PNG, bitmap, null);
    }

    private static File savePngWithName(Bitmap bitmap, String wantFileName) {
        return saveBitmap(Bitmap.CompressFormat.PNG, bitmap, wantFileName);
    }

    /**
     * Parent folder of every file this class writes; getPictureCacheDirPath returns the same
     * folder with a trailing separator for string concatenation.
     */
    public static File getPictureCacheDir() {
        return WBFileStore.getExternalCacheDir(WBDirType.PICTURE);
    }

    public static String getPictureCacheDirPath() {
        return getPictureCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Reports "GIF" when the first three bytes are the ASCII letters G, I, F, which open every GIF
     * header, and "image" otherwise. The array must hold at least three bytes.
     */
    private static String detectImageType(byte[] data) {
        String flag = "image";
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {// GIF
            flag = "GIF";
        }
        return flag;
    }

    /**
     * Reads up to the first 10 bytes and checks them with detectImageType. A missing or unreadable
     * file is only logged and counts as not a GIF. A file shorter than three bytes leaves zeros in
     * the buffer, and those also fail the check.
     */
    private static boolean isGif(File pictureFile) {
        String fileType = "image";
        try (InputStream inputStream = new FileInputStream(pictureFile)) {
            byte[] bytes = new byte[10];
            inputStream.read(bytes);
            fileType = detectImageType(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileType.equals("GIF");
    }

    /**
     * Carries the fetched file and its GIF flag from the io thread to the main-thread subscriber
     * in saveImageUrlToAlbum.
     */
    private static class PhotoImage {
        public File file;

        public boolean isGif;
    }

    /**
     * Copies the GIF in 1 KB chunks on the io scheduler into the picture cache under a new
     * <millis>.gif name, publishes the copy to the album, and emits it. The callback then gets
     * onSaved with the copy and a null Uri, because the Uri from saveFileToAlbum is not kept. Any
     * copy or album failure goes to onError instead. onCompleted is never signalled, so each save
     * ends in exactly one of onNext or onError.
     */
    private static void saveGifToAlbum(final File gifFile, final SavePhotoAlbumCallback callback) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    String filename = System.currentTimeMillis() + ".gif";
                    File file = new File(SaveToAlbumUtils.getPictureCacheDir(), filename);
                    InputStream inputStream = null;
                    OutputStream outFile = null;
                    try {
                        inputStream = new FileInputStream(gifFile);
                        outFile = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int len;
                        // Copy errors are passed on to the subscriber, so a partly written file
                        // is not saved to the album.
                        while ((len = inputStream.read(buf)) > 0) {
                            outFile.write(buf, 0, len);
                        }
                        outFile.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        // Both streams are closed here whether or not the copy failed; a failure
                        // while closing is only logged and does not stop the save.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outFile != null) {
                                outFile.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    WBLogger.d("path:" + file.getPath() + "filename:" + file.getName());
                    saveFileToAlbum(file);
                    subscriber.onNext(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        if (callback != null) {
                            callback.onSaved(file, null);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });

    }

    /**
     * 保存JPEG图片到相册
     *
     * @return true：成功，false：失败
     */
    public static boolean saveJpegToAlbum(Bitmap bitmap, String picName) {
        // Runs on the caller's thread. The .jpg suffix is always appended to picName, and the file
        // is written to the picture cache before it is published. An exception from either step,
        // including the unchecked one from saveBitmap, ends as false.
        try {
            File file = saveJpegWithName(bitmap, picName + ".jpg");
            saveFileToAlbum(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存PNG图片到相册
     *
     * @return true：成功，false：失败
     */
    public static boolean savePngToAlbum(Bitmap bitmap, String picName) {
        // Same flow as saveJpegToAlbum, but with PNG compression and a .png suffix.
        try {
            File file = savePngWithName(bitmap, picName + ".png");
            saveFileToAlbum(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Uri saveFileToAlbum(File file) {
        // Fixes deleteAfterSave to false and returns the Uri from WBPhotoStore.saveToDCIM
        // unchanged.
        return saveFileToAlbumOptionallyDelete(file, false);
    }

    public static Uri saveFileToAlbumOptionallyDelete(File file, boolean deleteAfterSave) {
         // Uses the application context from WBContext, so it can be called from a background
         // thread without an Activity.
         return WBPhotoStore.saveToDCIM(WBContext.getAppContext(), file, deleteAfterSave);
    }

    /**
     * Compresses the bitmap to a timestamp-named JPEG and publishes it, with threading set by
     * RxUtil.ioToMainTransformer, then gives the cached file and the album Uri to the callback.
     * The returned Subscription lets a caller cancel delivery; downloadImageToAlbum adds it to a
     * CompositeSubscription when one is supplied.
     */
    public static Subscription saveBitmapToAlbum(final Bitmap bitmap, final SavePhotoAlbumCallback savePhotoAlbumCallback) {
        return Observable.just(bitmap)
                .map(new Func1<Bitmap, Pair<File, Uri>>() {
                    @Override
                    public Pair<File, Uri> call(Bitmap bitmap) {
                        File file = saveJpeg(bitmap);
                        Uri uri = saveFileToAlbum(file);
                        return new Pair<>(file, uri);
                    }
                })
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<Pair<File, Uri>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged even when no callback is given.
                        e.printStackTrace();
                        if (savePhotoAlbumCallback != null) {
                            savePhotoAlbumCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Pair<File, Uri> pair) {
                        if (savePhotoAlbumCallback != null) {
                            savePhotoAlbumCallback.onSaved(pair.first, pair.second);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget variant: the Subscription is dropped and both outcomes are ignored.
     */
    public static void saveBitmapToAlbumQuietly(final Bitmap bitmap) {
        saveBitmapToAlbum(bitmap, new SavePhotoAlbumCallback() {
            @Override
            public void onSaved(File file, Uri uri) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * For a non-GIF image the URL is fetched twice. It is first fetched as a file, with a size of
     * THUMB_WIDTH by THUMB_HEIGHT, only to read its header. It is then fetched again through
     * downloadImageToAlbum as a bitmap that is saved as a JPEG. A GIF skips the second fetch, and
     * its fetched file is copied byte for byte, which keeps the animation.
     */
    public static void saveImageUrlToAlbum(final String imageUrl, final SavePhotoAlbumCallback callback) {
        Observable.create(new Observable.OnSubscribe<PhotoImage>() {
            @Override
            public void call(Subscriber<? super PhotoImage> subscriber) {
                try {
                    // get() blocks until Glide finishes, so this runs inside an io-scheduled
                    // Observable; its failures land in the catch below and reach callback.onError.
                    File file = Glide.with(WBContext.getAppContext())
                            .asFile()
                            .load(imageUrl)
                            .submit(THUMB_WIDTH, THUMB_HEIGHT)
                            .get();
                    boolean isGif = isGif(file);
                    PhotoImage photoImage = new PhotoImage();
                    photoImage.file = file;
                    photoImage.isGif = isGif;
                    subscriber.onNext(photoImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PhotoImage>() {
                    @Override
                    public void onNext(PhotoImage photoImage) {
                        if (photoImage != null && photoImage.file != null) {
                            if (photoImage.isGif) {
                                saveGifToAlbum(photoImage.file, callback);
                            } else {
                                // No CompositeSubscription is passed, so the resulting save cannot
                                // be cancelled from here.
                                downloadImageToAlbum(null, imageUrl, callback);
                            }
                        } else {
                            if (null != callback) {
                                // No exception exists for this case, so the callback receives a
                                // null Throwable and must accept it.
                                callback.onError(null);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * 先下载再保存
     *
     * @param compositeSubscription 如果传null，则不使用订阅管理
     */
    public static void downloadImageToAlbum(final CompositeSubscription compositeSubscription, final String imageUrl, final SavePhotoAlbumCallback callback) {
        // Loads the full bitmap with the application context, so the request is not tied to any
        // screen's lifecycle, and starts saveBitmapToAlbum once the bitmap is ready.
        Glide.with(WBContext.getAppContext()).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (compositeSubscription != null) {
                    compositeSubscription.add(saveBitmapToAlbum(resource, callback));
                } else {
                    saveBitmapToAlbum(resource, callback);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Cleared and failed loads both report onError with a null Throwable.
                if (null != callback) {
                    callback.onError(null);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (null != callback) {
                    callback.onError(null);
                }
            }
        });
    }

}
