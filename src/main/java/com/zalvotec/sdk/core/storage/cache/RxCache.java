/*
 * Stores JSON-serialised objects in one file per key and reads them back as Observables. The file
 * work runs only when subscribed, on whatever scheduler the caller picks. load turns every failure
 * (missing file, empty file, unparsable file) into a plain completion, while save reports success
 * as a Boolean rather than an error.
 */
package com.zalvotec.sdk.core.storage.cache;

import com.zalvotec.sdk.core.base.WBGson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Description: 把接口数据以 json 文件缓存在磁盘上（一个 key 一个文件，文件名为 key 的 md5），
 * 用于页面先显示上次的数据再刷新。读写都在订阅时执行。
 */
public class RxCache {

    private final File dir;

    /**
     * Package-private, so code outside this package obtains the instance through CacheManager.
     */
    RxCache(File dir) {
        this.dir = dir;
    }

    /**
     * 读出 key 对应的数据；没有缓存或解析失败时不发数据直接结束，调用方接着取网络。
     */
    public <T> Observable<T> load(final Type type, final String key) {
        // fromCallable defers the read to subscription; an exception thrown in call becomes
        // onError, which onErrorResumeNext swaps for an empty Observable, so subscribers then see
        // only onCompleted.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                File file = fileFor(key);
                if (!file.isFile()) {
                    // Missing files and null parse results are thrown as FileNotFoundException
                    // only to reach that empty fallback.
                    throw new FileNotFoundException("no cache for " + key);
                }
                Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                try {
                    // Gson returns null for an empty file, hence the check below.
                    T data = WBGson.getGson().fromJson(reader, type);
                    if (data == null) {
                        throw new FileNotFoundException("empty cache for " + key);
                    }
                    return data;
                } finally {
                    // The reader is closed even when parsing throws.
                    reader.close();
                }
            }
        }).onErrorResumeNext(Observable.<T>empty());
    }

    /**
     * 写入 key 对应的数据，结果为是否写成功。
     */
    public Observable<Boolean> save(final String key, final Object data) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A directory that cannot be created yields false rather than an error.
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                try {
                    // The file is overwritten whole. On an exception the result is false, and a
                    // file left half written then fails to parse in load and reads as no cache.
                    Writer writer = new OutputStreamWriter(new FileOutputStream(fileFor(key)), StandardCharsets.UTF_8);
                    try {
                        WBGson.getGson().toJson(data, writer);
                    } finally {
                        writer.close();
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    private File fileFor(String key) throws Exception {
        // Uses the same naming as ACache. An MD5 failure becomes an empty load or a false save,
        // since both callers catch it.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new File(dir, String.format("%032x", new BigInteger(1, digest)));
    }
}
