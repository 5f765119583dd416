/*
 * Holds a named list of diamond products built from ProductList.Produce. Both fields stay null
 * until their setters are called.
 */
package com.zalvotec.sdk.support.pay.module;

import java.io.Serializable;
import java.util.List;

/**
 * Description    钻石产品列表数据
 */
public class DiamondProductList implements Serializable {

    private String name;
    private List<ProductList.Produce> list;

    public DiamondProductList() {}

    public List<ProductList.Produce> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setList(List<ProductList.Produce> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
