package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class FunnyGuyBean implements Serializable {
    private List<ListBean> list;
    private int offset;
    private int pageType;

    public List<ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageType() {
        return pageType;
    }

    public static class ListBean implements Serializable {
    }
}
