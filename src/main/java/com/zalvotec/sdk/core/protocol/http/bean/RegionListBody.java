package com.zalvotec.sdk.core.protocol.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the region-list URL: recommended regions first, then all the others.
 */
public class RegionListBody implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<RegionBean> recommend;
        private List<RegionBean> general;

        public List<RegionBean> getRecommend() {
            return recommend;
        }

        public List<RegionBean> getGeneral() {
            return general;
        }
    }
}
