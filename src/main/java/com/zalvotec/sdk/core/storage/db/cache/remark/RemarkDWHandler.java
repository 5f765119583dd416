/*
 * Serves friend remarks from an in-memory LRU cache backed by FriendService storage. A miss is
 * filled from storage and remembered. A per-instance sentinel stands for "no remark", so repeated
 * lookups for such friends skip storage. load answers through a callback and may block on storage;
 * getData answers at once and fills the cache in the background; update writes the cache and
 * storage, then notifies listeners.
 */
package com.zalvotec.sdk.core.storage.db.cache.remark;

import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.zalvotec.sdk.core.storage.db.cache.AbstractDWHandler;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RemarkDWHandler extends AbstractDWHandler<RemarkDWData, RemarkDWDataResult> {

    /**
     * Random UUID cached for uids whose storage lookup found no remark, so it is practically never
     * equal to a real remark. It is compared by value with TextUtils.equals.
     */
    private String missingMarker;
    private LruCache<String, String> cache;

    public RemarkDWHandler() {
        initialize();
    }

    private void initialize() {
        // sizeOf returns 1, so the limit of 5000 counts entries, not characters. Beyond that, the
        // least recently used uids are evicted.
        cache = new LruCache<String, String>(5000) {
            @Override
            protected int sizeOf(String key, String value) {
                return 1;
            }
        };

        missingMarker = UUID.randomUUID().toString();
    }

    /**
     * Preloads every remarked friend from storage into the cache on the RxJava io scheduler. The
     * work runs inside OnSubscribe and emits no item, so the action on the main thread receives
     * nothing. Only the elapsed time and the thread are logged.
     */
    private void syncFriendRemarks() {
        final long startTime = System.currentTimeMillis();
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (cache != null) {
                    List<Friend> allData = FriendService.getInstance().loadRemarkedFriends();
                    if (allData != null) {
                        int i = 0;
                        for (i = 0;i < allData.size();i++) {
                            Friend friend = allData.get(i);
                            WBLogger.d("--ee-- friend id is:"+friend.getUid()
                                    + " remark is :" + friend.getRemark() + " position is :" + i);
                            cache.put(friend.getUid(), friend.getRemark());
                        }
                    }
                }

                WBLogger.d("--ee-- friend sync data time is : " + String.valueOf(System.currentTimeMillis() - startTime)+"\n" +
                        " looper is main :" + (Looper.getMainLooper() == Looper.myLooper()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                });
    }

    /**
     * Takes the single-lookup path when uid is set and the batch path when only uids is set. With
     * neither, or with OP_SYNC, the callback is never called. The single path calls the callback
     * synchronously and may query storage on the caller's thread.
     */
    @Override
    public void load(RemarkDWData dataWrapper, final DWCallBack<RemarkDWDataResult> callBack) {
        if (dataWrapper != null) {
            final RemarkDWDataResult result = new RemarkDWDataResult();
            switch (dataWrapper.operation) {
                case RemarkDWData.OP_QUERY: {
                    if (!TextUtils.isEmpty(dataWrapper.uid)) {
                        String remark = cache.get(dataWrapper.uid);
                        // An empty cached string counts as a miss, so a remark cleared by update
                        // is read from storage again.
                        if (TextUtils.isEmpty(remark)) {
                            System.currentTimeMillis();
                            //cache中没有数据, 需要调用存储层查询
                            remark = FriendService.getInstance().getRemark(dataWrapper.uid);
                            if (!TextUtils.isEmpty(remark)) {
                                result.found = true;
                                cache.put(dataWrapper.uid, remark);
                            } else {
                                // Example: uid "u1" has no remark in storage, so the sentinel is
                                // cached and the result carries defaultRemark with found false.
                                // The next load of "u1" hits the sentinel branch below and returns
                                // the same answer without touching storage.
                                cache.put(dataWrapper.uid, missingMarker);
                                remark = dataWrapper.defaultRemark;
                                result.found = false;
                            }
                        } else {
                            if (TextUtils.equals(remark, missingMarker)) {
                                result.found = false;
                                remark = dataWrapper.defaultRemark;
                            } else {
                                result.found = true;
                            }
                        }

                        result.uid = dataWrapper.uid;
                        result.remark = remark;
                        if (callBack != null) {
                            callBack.onResult(result);
                        }

                    } else {
                        // Batch answers arrive only in the friends list, with uid and remark left
                        // unset. The callback runs when FriendService delivers onNext.
                        if (dataWrapper.uids != null && dataWrapper.uids.size() > 0) {

                            FriendService.getInstance().queryFriendsByUids(dataWrapper.uids, new DBResultCallback<List<Friend>>() {
                                @Override
                                public void onNext(List<Friend> data) {
                                    super.onNext(data);

                                    result.friends = data;

                                    if (callBack != null) {
                                        callBack.onResult(result);
                                    }

                                }
                            });
                        }
                    }
                    break;
                }

                // Starts the background preload and returns; the callback is not used.
                case RemarkDWData.OP_SYNC: {
                    syncFriendRemarks();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Non-blocking form of the single lookup. On a miss it queues the storage read on TaskWorker
     * and returns defaultRemark right away, so a later call sees the filled cache. Returns null
     * for a null wrapper or an empty uid, since batch queries are not served here.
     */
    @Override
    public RemarkDWDataResult getData(final RemarkDWData dataWrapper) {
        if (dataWrapper != null) {
            RemarkDWDataResult result = new RemarkDWDataResult();
            if (!TextUtils.isEmpty(dataWrapper.uid)) {
                String remark = cache.get(dataWrapper.uid);
                if (TextUtils.isEmpty(remark)) {
                    //cache中没有数据, 需要调用存储层查询
                    TaskWorker.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String curRemark = FriendService.getInstance().getRemark(dataWrapper.uid);
                            if (!TextUtils.isEmpty(curRemark)) {
                                cache.put(dataWrapper.uid, curRemark);
                            } else {
                                cache.put(dataWrapper.uid, missingMarker);
                            }
                        }
                    });
                    // found keeps its default false here, the same answer a cached sentinel gives.
                    remark = dataWrapper.defaultRemark;
                } else {
                    if (TextUtils.equals(remark, missingMarker)) {
                        result.found = false;
                        remark = dataWrapper.defaultRemark;
                    } else {
                        result.found = true;
                    }
                }

                result.uid = dataWrapper.uid;
                result.remark = remark;
            } else {
                //在获取数据的时候, 不需要进行批量查询
                return null;
            }

            return result;
        }

        return null;
    }

    /**
     * Trims the remark, with null becoming an empty string, and writes the cache and storage on
     * the caller's thread before notifying listeners. An empty result is cached as "" rather than
     * the sentinel, so later lookups treat it as a miss.
     */
    @Override
    public void update(RemarkDWData dataWrapper) {
        if (dataWrapper != null) {
            if (!TextUtils.isEmpty(dataWrapper.uid)) {
                String trimmedRemark = dataWrapper.remark == null ? "" : dataWrapper.remark.trim();
                cache.put(dataWrapper.uid, trimmedRemark);

                //更新存储层
                FriendService.getInstance().updateRemark(dataWrapper.uid, trimmedRemark);

                //通知数据变化的事件
                if (hasListeners()) {
                    RemarkDWDataResult result = new RemarkDWDataResult();
                    result.uid = dataWrapper.uid;
                    result.remark = trimmedRemark;
                    // found reflects only whether the trimmed remark is non-empty; for example, "
                    // " trims to "" and reports false.
                    if (TextUtils.isEmpty(trimmedRemark)) {
                        result.found = false;
                    } else {
                        result.found = true;
                    }
                    notifyDataChanged(result);
                }
            }
        }
    }
}
