/*
 * Zips log files and uploads each archive as a multipart POST. upload(token, type) picks a source:
 * type 1 zips sw_log.log, type 2 zips the files WBLogger reports. createZipAndNotify zips them on
 * an Rx io thread and hands the archive to a CreateFileListener, which passes it to uploadFile.
 * uploadFile sends the archive through a Retrofit call, deletes it and reports the outcome. The
 * volatile uploading flag is set when an archive starts uploading and cleared on either upload
 * outcome. uploadFiles is a separate path that sends raw files through a caller-supplied service,
 * with no zipping and no deletion.
 */
package com.zalvotec.sdk.support.log;

import android.text.TextUtils;
import android.util.Pair;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogUploadCallback;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.util.CrashLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 文件上传管理
 * <p>
 * 上传文件前需要先进行压缩
 */
public class FileUploadManager {

    /**
     * Also selects the target folder in createZipAndNotify: this prefix puts the archive in the sw
     * log dir, and any other prefix puts it in the app log dir.
     */
    private static final String swLogPrefix = "sw_log_";
    private static final String appLogPrefix = "app_log_";

    /**
     * Volatile because it is written on Retrofit callback threads and Rx io threads and read
     * through isUploading from any thread. It stays false when zipping fails, because it is set
     * only inside onFileCreated.
     */
    volatile boolean uploading = false;

    /**
     * Every file becomes a part under the same "file" field, typed application/zip and named after
     * the file. FORM makes the body multipart/form-data. OkHttp's builder throws if no part was
     * added, so callers must pass at least one file.
     */
    private MultipartBody buildMultipartBody(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * With a null listener, nothing is zipped and nobody is told. With null or empty files,
     * onFileCreateFailed runs at once on the caller's thread. Otherwise the listener is called
     * later on an io thread.
     */
    static void createZipAndNotify(final List<File> files, String prefix,
                                   final CreateFileListener listener) {
        if (listener == null) {
            return;
        }
        if (files == null || files.size() < 1) {
            listener.onFileCreateFailed();
            return;
        }
        String defaultPath = WBStorageDirectoryManager.getAppLogDir().getAbsolutePath() + File.separator;
        if (TextUtils.equals(prefix, swLogPrefix)) {
            defaultPath = WBStorageDirectoryManager.getSwLogDir();
        }
        // The name is the prefix plus the current time to the second, e.g. app_log_ +
        // yyyy_MM_dd_HH_mm_ss + .zip. Two calls with the same prefix in the same second therefore
        // target the same path.
        final File zipFile = new File(defaultPath + prefix +
                                              TimeFormatter.formatWithPattern(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".zip");
        // deleteOnExit only schedules removal for when the VM exits. The existing file stays, and
        // zipFiles still receives this path.
        if (zipFile.exists()) {
            zipFile.deleteOnExit();
        }
        // Both the zipping and the listener callbacks run on io threads, so listener code runs off
        // the main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(FileUtil.zipFiles(files, zipFile));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFileCreateFailed();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false result from zipFiles is treated the same as a thrown error. Only
                        // true passes the archive on.
                        if (aBoolean) {
                            listener.onFileCreated(zipFile);
                        } else {
                            listener.onFileCreateFailed();
                        }
                    }
                });
    }

    /**
     * Zip failure on this path calls nothing. The upload also gets a null callback, so no one
     * learns the result.
     */
    private void uploadSwLog(final String token) {

        //压缩日志，涉及到IO操作，最好放在子线程完成

        new Thread(new Runnable() {
            @Override
            public void run() {
                File swFile = new File(WBStorageDirectoryManager.getSwLogDir() + "/sw_log.log");
                List<File> files = new ArrayList<>(1);
                files.add(swFile);
                createZipAndNotify(files, swLogPrefix, new CreateFileListener() {
                    @Override
                    public void onFileCreated(File file) {

                        /**
                         * 上传sw.log文件
                         */
                        uploading = true;
                        uploadFile(file, token, null);
                    }

                    @Override
                    public void onFileCreateFailed() {

                    }
                });

            }
        }).start();
    }

    /**
     * WBLogger supplies the files and the callback together. The callback hears false if zipping
     * fails, otherwise it hears the upload outcome. A null callback is skipped.
     */
    private void uploadAppLog(final String token) {
        final Pair<List<File>, WBLogUploadCallback> localLogFiles = WBLogger.getLocalLogFiles();
        createZipAndNotify(localLogFiles.first, appLogPrefix,
                           new CreateFileListener() {
                               @Override
                               public void onFileCreated(File file) {
                                   uploading = true;
                                   uploadFile(file, token, localLogFiles.second);
                               }

                               @Override
                               public void onFileCreateFailed() {
                                   if (localLogFiles.second != null) {
                                       localLogFiles.second.uploadComplete(false);
                                   }

                               }
                           });
    }

    /**
     * The zip is deleted after either outcome so archives do not pile up in the log dirs. Retrofit
     * calls onResponse for any HTTP response, including error status codes, so the callback then
     * gets true only for a successful status.
     */
    final void uploadFile(final File file, String uploadToken,
                          final WBLogUploadCallback uploadCallback) {
        // The single archive is wrapped in a list so that buildMultipartBody can be reused. The
        // headers carry the caller's token and the stored ticket.
        List<File> files = new ArrayList<>();
        files.add(file);
        MultipartBody multipartBody = buildMultipartBody(files);
        Map<String, String> headers = new HashMap<>();
        headers.put("token", uploadToken);
        headers.put("ticket", UserInfoSPManager.getInstance().getTicket());
        // Each upload builds a fresh Retrofit service. enqueue returns at once, and exactly one of
        // the two callbacks below runs later.
        FileServiceGenerator.createService(FileUploadService.class).uploadCall
                (headers, multipartBody).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                /**
                 * 用户日志上传失败，删除打包的文件
                 */
                uploading = false;
                if (file.exists()) {
                    file.delete();
                }
                if (uploadCallback != null) {
                    uploadCallback.uploadComplete(false);
                }

                // The Retrofit error is wrapped as the cause of a new exception and recorded only
                // after the callback has been told.
                Exception exception = new Exception("Logan Post Error", t);
                CrashLogUtil.recordException(exception);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                WBLogger.d("fileupload-->onSuccess" + response.code());
                /**
                 * 用户日志上传成功，删除打包的文件
                 */
                uploading = false;
                if (file.exists()) {
                    file.delete();
                }
                if (uploadCallback != null) {
                    uploadCallback.uploadComplete(response.isSuccessful());
                }

            }
        });
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Results are only logged; the success handler is empty. Adding the subscription to the
     * caller's composite lets the caller cancel it.
     */
    public void uploadFiles(CompositeSubscription httpCompositeSubscription,
                            FileUploadService fileUploadService, List<File> files) {
        // Returning early on an empty list also keeps buildMultipartBody from building a body with
        // no parts.
        if (files == null || files.size() == 0) {
            return;
        }
        httpCompositeSubscription.add(fileUploadService.uploadObservable(buildMultipartBody(files))
                                            .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Object>() {
            @Override
            protected void onException(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            protected void onFail(int i, String s, Object o) {
                WBLogger.d("fileupload-->", s);
            }

            @Override
            protected void onSuccess(Object o, String s) {

            }
        }));
    }

    /**
     * Type 1 uploads the sw log, type 2 uploads the app logs, and any other value does nothing.
     */
    public void upload(String token, int type) {
        //上传文件
        switch (type) {
            case 1:
                uploadSwLog(token);
                break;
            case 2:
                uploadAppLog(token);
                break;
        }
    }

    /**
     * Exactly one of these methods runs for each createZipAndNotify call that has a non-null
     * listener.
     */
    public static interface CreateFileListener {
        void onFileCreated(File file);

        void onFileCreateFailed();
    }

}
