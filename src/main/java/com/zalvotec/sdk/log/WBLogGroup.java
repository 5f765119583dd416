/*
 * Extends the Aliyun log group with queue housekeeping over its inherited mContent list. The list
 * must hold only WBLog entries, because trimming, recycling and listener collection all cast to
 * WBLog. Entries are kept oldest first, so trimming drops from the front. Each dropped entry is
 * reported to its send listener before it is recycled.
 */
package com.zalvotec.sdk.log;

import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;

import java.util.LinkedList;
import java.util.List;

class WBLogGroup extends LogGroup {

    @Override
    public String LogGroupToJsonString() {
        // An out-of-memory error during serialisation becomes the literal string "OutOfMemory"
        // instead of propagating.
        try {
            return super.LogGroupToJsonString();
        } catch (OutOfMemoryError e) {
            return "OutOfMemory";
        }
    }

    public int getCount() {
        return mContent.size();
    }

    public void trimQueue(final int maxSize) {
        // Example: 12 entries with maxSize 10 gives 2, so indices 0 and 1 go; a result of zero or
        // less leaves the list unchanged.
        final int needsToBeRemovedCount = mContent.size() - maxSize;
        if (needsToBeRemovedCount <= 0) {
            return;
        }
        // A single excess entry is removed directly; larger counts use a subList view, and
        // clearing that view removes the whole range from the backing list after each entry is
        // notified with code 2 and recycled.
        if (needsToBeRemovedCount == 1) {
            WBLog log = (WBLog) mContent.remove(0);
            if (log.wbLogSendListener != null) {
                log.wbLogSendListener.onFail(2, "日志堆积量超过queueSize*2，队首日志被移除");
            }
            log.recycle();
        } else {
            List<Log> removed = mContent.subList(0, needsToBeRemovedCount);
            for (Log log : removed) {
                WBLog wbLog = (WBLog) log;
                if (wbLog.wbLogSendListener != null) {
                    wbLog.wbLogSendListener.onFail(2, "日志堆积量超过queueSize*2，队首日志被移除");
                }
                wbLog.recycle();
            }
            removed.clear();
        }
    }

    /**
     * Returns the live list, so changes by the caller affect this group.
     */
    public List<Log> getContent() {
        return mContent;
    }

    /**
     * Recycles every entry first, then empties the list.
     */
    public void recycleAll() {
        for (Log log : mContent) {
            ((WBLog) log).recycle();
        }
        mContent.clear();
    }

    /**
     * Returns null rather than an empty list when no entry has a listener; otherwise returns the
     * listeners in list order, repeated if entries share one.
     */
    public List<WBLogSendListener> getSendListeners() {
        List<WBLogSendListener> sendListeners = null;
        for (Log log : mContent) {
            WBLog wbLog = (WBLog) log;
            if (wbLog.wbLogSendListener != null) {
                if (sendListeners == null) {
                    sendListeners = new LinkedList<>();
                }
                sendListeners.add(wbLog.wbLogSendListener);
            }
        }
        return sendListeners;
    }
}
