/*
 * Singleton front end for remark data. Each public method checks its input, builds a RemarkDWData
 * wrapper and passes it through the dispatcher to RemarkDWHandler. An empty uid or an empty list
 * returns early, without touching the cache or calling the callback.
 */
package com.zalvotec.sdk.core.storage.db.cache.remark;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.db.cache.AbstractDWManager;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.DWConstant;

import java.util.List;

public class RemarkDWManager extends AbstractDWManager<RemarkDWData, RemarkDWDataResult> {

    private static volatile RemarkDWManager instance;

    public static RemarkDWManager getInstance() {
        if (instance == null) {
            synchronized (RemarkDWManager.class) {
                if (instance == null) {
                    instance = new RemarkDWManager();
                }
            }
        }

        return instance;
    }

    /**
     * Keys listener registration to the same handler that remark wrappers are routed to.
     */
    @Override
    public int getType() {
        return DWConstant.REMARK_TYPE;
    }

    @Override
    public void init() {
    }

    private void putRemark(String uid, String remark) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        RemarkDWData wrapper = new RemarkDWData();
        wrapper.uid = uid;
        wrapper.remark = remark;
        update(wrapper);
    }

    /**
     * operation keeps its default, OP_QUERY, so the handler takes the single-uid path.
     */
    public void loadRemark(String uid, String defaultRemark, final DWCallBack<RemarkDWDataResult> callBack) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        RemarkDWData wrapper = new RemarkDWData();
        wrapper.uid = uid;
        wrapper.defaultRemark = defaultRemark;
        load(wrapper, callBack);
    }

    /**
     * With uid unset, the handler takes the batch path and fills only result.friends.
     */
    public void loadRemarks(List<String> uids, final DWCallBack<RemarkDWDataResult> callBack) {
        if (uids == null || uids.size() <= 0) {
            return;
        }

        RemarkDWData wrapper = new RemarkDWData();
        wrapper.uids = uids;
        load(wrapper, callBack);
    }

    /**
     * Returns immediately; on a cache miss the answer is defaultRemark, as getData describes.
     */
    public RemarkDWDataResult getRemark(String uid, String defaultRemark) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        RemarkDWData wrapper = new RemarkDWData();
        wrapper.uid = uid;
        wrapper.defaultRemark = defaultRemark;
        wrapper.operation = RemarkDWData.OP_QUERY;
        return get(wrapper);
    }

    /**
     * Goes through update, so the cache, storage and listeners all see the trimmed remark.
     */
    public void setRemark(String uid, String remark) {
        putRemark(uid, remark);
    }
}
