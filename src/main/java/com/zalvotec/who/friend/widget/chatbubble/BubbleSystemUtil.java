/*
 * Keeps a process-wide map from bubble id to BubbleInfo and saves it as one serialized map file in
 * the app cache directory. init() creates the map, the lock and the path, then loads the file in
 * the background and merges its entries into the map. requestUserBubble asks the server for the
 * current user's bubble and stores its id in user preferences. When that id is new to the map, the
 * whole map is written back to the file. Reads and writes run on RxJava's io scheduler and share
 * one lock, and getBubbleMap hands out the live map that other classes read and fill.
 */
package com.zalvotec.who.friend.widget.chatbubble;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.friend.bean.BubbleInfo;
import com.zalvotec.who.friend.bean.UserBubblerInfo;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BubbleSystemUtil {
    private final static int FILE_VERSION = 1;
    private final static String CACHE_FILE_SUFFIX = ".sc";
    /**
     * With the suffix appended, the path becomes the cache dir plus /bubble/cache.sc, so "cache"
     * is the file name and "bubble" is its directory.
     */
    private final static String CACHE_DIR = File.separator + "bubble" + File.separator + "cache";
    /**
     * Null until init(), which assigns a ConcurrentHashMap; that is the type loadCacheFile casts
     * the deserialized object back to.
     */
    private Map<String, BubbleInfo> bubbleMap;

    /**
     * Created eagerly when the class loads, but its map, lock and path stay null until init()
     * runs.
     */
    private static final BubbleSystemUtil instance = new BubbleSystemUtil();

    private ReentrantLock fileLock;
    private String cacheFilePath;

    private BubbleSystemUtil() {}

    public static BubbleSystemUtil getInstance() {
        return instance;
    }

    /**
     * Every outcome other than a non-empty bubble id sets the stored bubble id to null, so no
     * earlier id is left behind: failure, exception, null data, null bubbleInfo and an empty id
     * all count.
     */
    private void requestUserBubble() {
        FriendApiServiceProvider.getFriendApiService().getUserBubbleInfo()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserBubblerInfo>() {
                    @Override
                    protected void onFail(int errorCode, String message, UserBubblerInfo data) {
                        UserInfoSPManager.getInstance().setBubbleId(null);
                    }

                    @Override
                    protected void onSuccess(UserBubblerInfo data, String message) {
                        if (data == null || (data != null && (data.bubbleInfo == null || TextUtils.isEmpty(data.bubbleInfo.bubbleId)))) {
                            WBLogger.d("user bubble is null");
                            UserInfoSPManager.getInstance().setBubbleId(null);
                            return;
                        }
                        WBLogger.d(data.bubbleInfo.toString());
                        UserInfoSPManager.getInstance().setBubbleId(data.bubbleInfo.bubbleId);

                        // 缓存
                        if (!bubbleMap.containsKey(data.bubbleInfo.bubbleId)) {
                            // An id already in the map keeps its earlier BubbleInfo and causes no
                            // file write; only a newly seen id triggers saveCacheFile, which
                            // rewrites the whole map.
                            bubbleMap.put(data.bubbleInfo.bubbleId, data.bubbleInfo);
                            saveCacheFile();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        UserInfoSPManager.getInstance().setBubbleId(null);
                    }
                });
    }

    /**
     * Runs on the io scheduler and emits nothing to its subscriber. A missing file leaves the map
     * unchanged, and read or class-lookup errors are printed and swallowed.
     */
    private void loadCacheFile() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                fileLock.lock();
                ObjectInputStream ois = null;
                try {
                    File cacheFile = new File(cacheFilePath);
                    if (cacheFile.exists()) {
                        WBLogger.d("bubble file read begin");
                        ois = new ObjectInputStream(new FileInputStream(cacheFile));
                        ConcurrentHashMap<String, BubbleInfo> cachedBubbles = (ConcurrentHashMap<String, BubbleInfo>) ois.readObject();
                        if (cachedBubbles != null) {
                            // putAll merges into the existing map instead of replacing the field,
                            // so holders of getBubbleMap's reference see the loaded entries. A
                            // file entry with the same id as one in memory overwrites it.
                            bubbleMap.putAll(cachedBubbles);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                            WBLogger.d("bubble file read end");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        fileLock.unlock();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Creates the file and its parent directories if they are missing, then serializes the entire
     * current map over it on the io scheduler.
     */
    private void saveCacheFile() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Loads and saves both take this lock, so the file is never written while it is
                // being read or written. The
                // unlock sits in the innermost finally so it runs even if close fails.
                fileLock.lock();
                ObjectOutputStream oos = null;
                try {
                    File cacheFile = new File(cacheFilePath);
                    if (!cacheFile.exists()) {
                        cacheFile.getParentFile().mkdirs();
                        cacheFile.createNewFile();
                    } else {
                        // 读取已有缓存文件，结果未使用
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(cacheFile);
                            ObjectInputStream ois = new ObjectInputStream(fis);
                            ConcurrentHashMap cachedBubbles = (ConcurrentHashMap) ois.readObject();
                            ois.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
                    // The file always receives the whole map, not just the bubble that was added
                    // last.
                    oos.writeObject(bubbleMap);
                    oos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (oos != null) {
                            oos.close();
                            // onCompleted is sent only when the stream was opened and closed
                            // without error, so the main-thread log below marks a finished write.
                            subscriber.onCompleted();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        fileLock.unlock();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        WBLogger.d("====write file msg====");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * refreshBubbles and syncBubbles both do the same thing: they only trigger requestUserBubble.
     */
    public void refreshBubbles() {
        requestUserBubble();
    }

    /**
     * Returns the live map, not a copy, so entries another class puts into it are written out by
     * the next saveCacheFile.
     */
    public Map<String, BubbleInfo> getBubbleMap() {
        return bubbleMap;
    }

    /**
     * Must run before any other method, including building a MessageThemeManager, which reads
     * getBubbleMap. Calling it again replaces the map, so references taken earlier stop seeing new
     * entries.
     */
    public void init() {
        bubbleMap = new ConcurrentHashMap<>();
        fileLock = new ReentrantLock();
        cacheFilePath = WBContext.getAppContext().getCacheDir().getPath() + CACHE_DIR + CACHE_FILE_SUFFIX;
        loadCacheFile();
    }

    /**
     * Merges the file's entries into the current map without clearing it first.
     */
    public void reloadCache() {
        loadCacheFile();
    }

    public void syncBubbles() {
        requestUserBubble();
    }

    /**
     * MessageThemeManager calls this after adding fetched bubbles to the shared map.
     */
    public void saveCache() {
        saveCacheFile();
    }

}
