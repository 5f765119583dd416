/*
 * Saves images into a photo album directory and asks the Android media scanner to index each new
 * file. Bitmaps pass through writeBitmap, which compresses them into the directory from
 * getAlbumDir. savePng and saveJpeg do this at once and return a boolean, while saveBitmapAsync
 * does it in an RxJava chain and reports to a SavePhotoAlbumCallback. saveUrlToAlbum downloads a
 * URL with Glide and reads the file header to choose between copyGifToAlbum and downloadAndSave,
 * and every successful route ends in scanMedia and callback.onSaved. The class keeps no state of
 * its own, and files are named after the current time in milliseconds unless a name is given.
 */
package com.zalvotec.sdk.core.storage.file;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.file.provider.WBStoragePhotoAlbumProvider;
import com.zalvotec.sdk.psm.common.util.RxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class WBStoragePhotoAlbumManager {
    /**
     * Together with thumbHeight, this is the size passed to Glide's downloadOnly().submit in
     * saveUrlToAlbum, which only fetches the file used to test for the GIF header.
     */
    private static final int thumbWidth = 200;
    private static final int thumbHeight = 200;
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for a file Uri so the gallery can index the new
     * image. Any exception is printed and posted to CrashReport instead of being thrown, so
     * callers never see a failure from this step.
     */
    public static void scanMedia(Uri uri) {
        try{
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            WBContext.getAppContext().sendBroadcast(scanIntent);
        }catch(Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Saves with no feedback: the empty callback drops both the result and any error, and the
     * returned Subscription is thrown away, so the caller cannot tell whether the JPEG was
     * written.
     */
    public static void saveBitmap(Bitmap bitmap) {
        saveBitmapAsync(bitmap, new SavePhotoAlbumCallback() {
            @Override
            public void onSaved(File savedFile, Uri saveUri) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * GIFs are copied byte for byte so the animation survives. Any other image is requested again
     * as a Bitmap and re-encoded as JPEG in downloadAndSave. onError may receive null as well as
     * a real Throwable.
     */
    public static void saveUrlToAlbum(final String url, final SavePhotoAlbumCallback callback) {
        Observable
                .create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        // The raw OnSubscribe hands over an untyped Object, so it is cast back to
                        // the subscriber type before the typed helper runs.
                        fetchPhotoImage((Subscriber<? super PhotoImage>) o);
                    }

                    public void fetchPhotoImage(final Subscriber<? super PhotoImage> subscriber) {

                        try {
                            // The blocking get() waits for Glide to finish the download and
                            // returns the downloaded File, which is why this work is subscribed on
                            // Schedulers.io().
                            final File imageFile = Glide.with(WBContext.getAppContext()).downloadOnly().load(url).submit(thumbWidth, thumbHeight).get();

                            boolean isGif = isGifFile(imageFile);
                            PhotoImage photoImage = new PhotoImage();
                            photoImage.file = imageFile;
                            photoImage.isGif = isGif;
                            // Only onNext is emitted here, never onCompleted. The subscriber's
                            // onCompleted is empty, so nothing downstream waits for completion.
                            subscriber.onNext(photoImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure of the download, including an exception from get(),
                            // reaches callback.onError as the real exception, not as null.
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePhotoImage((PhotoImage) o);
                    }

                    public void handlePhotoImage(PhotoImage photoImage) {
                        // A missing image is reported through onError with a null Throwable, not
                        // as an exception.
                        if (photoImage == null || photoImage.file == null) {
                            if (callback != null) {
                                callback.onError((Throwable)null);
                            }
                            return;
                        }
                        if (photoImage.isGif) {
                            copyGifToAlbum(photoImage.file, callback);
                        } else {
                            // The downloaded file is not reused on this path. downloadAndSave
                            // loads the URL again as a Bitmap, and because no
                            // CompositeSubscription is passed, the save it starts is not tracked.
                            downloadAndSave(null, url, callback);
                        }
                    }
                });

    }

    /**
     * Loads the URL as a Bitmap through a SimpleTarget and hands it to saveBitmapAsync when it is
     * ready. When a CompositeSubscription is given, the save's Subscription is added to it, so the
     * owner can cancel the pending save by unsubscribing the composite.
     */
    public static void downloadAndSave(final CompositeSubscription subscription, final String url, final SavePhotoAlbumCallback callback) {
        Glide.with(WBContext.getAppContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    if (subscription != null) {
                        subscription.add(saveBitmapAsync(resource, callback));
                    } else {
                        saveBitmapAsync(resource, callback);
                    }
                } else {
                    // A null bitmap also ends in onError(null).
                    if (callback != null) {
                        callback.onError((Throwable)null);
                    }
                }
            }

            // Glide passes only an error Drawable here, so the callback receives a null Throwable.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError((Throwable)null);
                }
            }
        });
    }

    /**
     * Copies a cached GIF byte for byte into the album directory on the io scheduler. Then, on the
     * main thread, it scans the copy and calls onSaved, or it passes any failure to onError.
     */
    private static void copyGifToAlbum(final File gifFile, final SavePhotoAlbumCallback callback) {
        Observable
                .create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        copyGif((Subscriber<? super Uri>) o);
                    }

                    public void copyGif(final Subscriber<? super Uri> subscriber) {

                        try {
                            File storageDir = getAlbumDir();

                            // The name is the current time in milliseconds plus ".gif", so a clock
                            // reading of 1234 gives "1234.gif".
                            String outFileName = System.currentTimeMillis() + ".gif";
                            File outFile = new File(storageDir, outFileName);

                            FileInputStream fileInputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileInputStream = new FileInputStream(gifFile);
                                fileOutputStream = new FileOutputStream(outFile);

                                byte[] buffer = new byte[1024];
                                int byteRead = 0;
                                // Reads up to 1024 bytes at a time and writes only the byteRead
                                // bytes actually filled, so the last, shorter chunk is copied
                                // without padding. The loop stops when read returns -1 at end of
                                // file.
                                while ((byteRead = fileInputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, byteRead);
                                }
                                fileOutputStream.flush();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                throw e;
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                try {
                                    if (fileInputStream != null) {
                                        fileInputStream.close();
                                    }
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This Uri is emitted only when the copy above succeeded; a failed
                            // copy is reported through onError.
                            Uri uri = Uri.fromFile(outFile);
                            Timber.d("path:" + uri.getPath() + "filename:" + uri.getLastPathSegment());
                            subscriber.onNext(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCopiedUri((Uri) o);
                    }

                    public void handleCopiedUri(Uri uri) {
                        // The scan comes before the callback. The File is rebuilt from the Uri
                        // path, which is the absolute path of the copied GIF.
                        scanMedia(uri);
                        if (callback != null) {
                            callback.onSaved(new File(uri.getPath()), uri);
                        }
                    }
                });
    }

    /**
     * Runs writeJpeg inside map, so an unchecked exception thrown by writeBitmap becomes onError
     * and reaches the callback. It returns the Subscription so callers can cancel; downloadAndSave
     * adds it to its composite when it has one.
     */
    public static Subscription saveBitmapAsync(final Bitmap bitmap, final SavePhotoAlbumCallback callback) {
        return Observable
                .just(bitmap)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toJpegUri((Bitmap) o);
                    }

                    public Uri toJpegUri(Bitmap b) {
                        return writeJpeg(b);
                    }
                })
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSavedUri((Uri) o);
                    }

                    // The scan is broadcast before onSaved is called, and the File handed back
                    // points at the same path as the Uri.
                    public void handleSavedUri(Uri uri) {
                        scanMedia(uri);

                        if (callback != null) {
                            callback.onSaved(new File(uri.getPath()), uri);
                        }
                    }
                });

    }

    /**
     * A ".png" suffix is added to the name, so "avatar" becomes "avatar.png". Returns false only
     * if writing or scanning throws, including a write failure inside writeBitmap.
     */
    public static boolean savePng(Bitmap b, String filename) {
        try {
            Uri uri = writePngNamed(b, filename + ".png");
            scanMedia(uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works like savePng, but adds ".jpg" and writes JPEG at quality 100, so "photo" becomes
     * "photo.jpg". It returns false if writing or scanning throws.
     */
    public static boolean saveJpeg(Bitmap b, String filename) {
        try {
            Uri uri = writeJpegNamed(b, filename + ".jpg");
            scanMedia(uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the album path from the WBStoragePhotoAlbumProvider singleton. It creates that last
     * directory level with mkdir when it is missing and returns the File in either case.
     */
    public static File getAlbumDir() {
        String albumDir = WBStoragePhotoAlbumProvider.getInstance().getAlbumDir();
        File dir = new File(albumDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * The same directory as an absolute path with a trailing separator, so a file name can be
     * appended straight after it.
     */
    public static String getAlbumPath(){
        return getAlbumDir().getAbsolutePath() + File.separator;
    }

    private static Uri writePng(Bitmap source) {
        return writeBitmap(Bitmap.CompressFormat.PNG, source, null);
    }

    private static Uri writePngNamed(Bitmap source, String filename) {
        return writeBitmap(Bitmap.CompressFormat.PNG, source, filename);
    }

    private static Uri writeJpeg(Bitmap source) {
        return writeBitmap(Bitmap.CompressFormat.JPEG, source, null);
    }

    private static Uri writeJpegNamed(Bitmap source, String filename) {
        return writeBitmap(Bitmap.CompressFormat.JPEG, source, filename);
    }

    /**
     * Every bitmap write goes through here. It chooses a file name, compresses the source at
     * quality 100 into the album directory and returns the file Uri. A given filename is used
     * exactly as passed, with no extension added.
     */
    private static Uri writeBitmap(Bitmap.CompressFormat format, Bitmap source, String filename) {
        File storageDir = getAlbumDir();

        // A null or empty filename gets a name built from the time and format; JPEG at a clock
        // reading of 1234 gives "1234.jpg", and any format not listed falls back to ".jpg".
        if (TextUtils.isEmpty(filename)) {
            switch (format) {
                case PNG:
                    filename = System.currentTimeMillis() + ".png";
                    break;
                case JPEG:
                    filename = System.currentTimeMillis() + ".jpg";
                    break;
                case WEBP:
                    filename = System.currentTimeMillis() + ".webp";
                    break;
                default:
                    filename = System.currentTimeMillis() + ".jpg";
                    break;
            }
        }

        File outFile = new File(storageDir, filename);

        // Try-with-resources closes the stream. A recycled bitmap is skipped without an error, but
        // the stream has already created the file, and its Uri is still returned.
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            if (!source.isRecycled()) {
                source.compress(format, 100, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        Uri uri = Uri.fromFile(outFile);
        Timber.d("TEST---path:" + uri.getPath() + ";filename:" + uri.getLastPathSegment());
        return uri;
    }


    /**
     * Reads the first 10 bytes of the file into a buffer and passes them to detectImageType. A
     * missing file or a read error counts as not a GIF, which sends saveUrlToAlbum down the JPEG
     * path.
     */
    private static boolean isGifFile(File file) {
        boolean isGif = false;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] b = new byte[10];
            is.read(b);
            String type = detectImageType(b);
            if (type.equals("GIF")) {
                isGif = true;
            } else {
                isGif = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isGif = false;
        } catch (IOException e) {
            e.printStackTrace();
            isGif = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isGif;
    }

    // Checks the header for the "GIF" signature bytes.
    private static String detectImageType(byte[] data) {
        // Only the first three bytes are compared, and anything else comes back as "image", so the
        // caller must pass an array of at least three bytes.
        String type = "image";
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            type = "GIF";
        }

        return type;
    }

    /**
     * Carries the downloaded file and its GIF flag from the io-side download in saveUrlToAlbum to
     * the handler that chooses how to save it.
     */
    private static class PhotoImage {
        public File file;
        public boolean isGif;
    }
}
