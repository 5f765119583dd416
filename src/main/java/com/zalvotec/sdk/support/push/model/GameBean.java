/*
 * Holds a list of ListBean entries and an int type through plain getters and setters. @Keep stops
 * code shrinking from removing or renaming its members.
 */
package com.zalvotec.sdk.support.push.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GameBean {
    private List<ListBean> list;
    private int type;

    public List<ListBean> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }
}
