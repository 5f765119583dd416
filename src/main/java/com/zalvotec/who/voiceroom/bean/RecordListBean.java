/*
 * Carries two lists of RecordingInfoBean behind getters and setters. The setters assign the lists
 * without copying them, so later changes to a passed list show through the getter. Either list may
 * be null.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 录播列表：list of one category, recordList of the records to choose from.
 */
public class RecordListBean implements Serializable {
    private List<RecordingInfoBean> list;
    private List<RecordingInfoBean> recordList;

    public List<RecordingInfoBean> getList() {
        return list;
    }

    public void setList(List<RecordingInfoBean> list) {
        this.list = list;
    }

    public List<RecordingInfoBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordingInfoBean> recordList) {
        this.recordList = recordList;
    }
}
