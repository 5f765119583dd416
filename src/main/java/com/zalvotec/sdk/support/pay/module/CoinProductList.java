/*
 * Holds coin products split into groups, each with a name, an image and its own list of
 * ProductList.Produce entries.
 */
package com.zalvotec.sdk.support.pay.module;

import java.io.Serializable;
import java.util.List;

/**
 * Description    金币产品列表
 */
public class CoinProductList implements Serializable {

    public List<ProduceGroup> group;

    public static class ProduceGroup implements Serializable{
        public String groupImage;
        public String groupName;
        public List<ProductList.Produce> product;
    }

}
