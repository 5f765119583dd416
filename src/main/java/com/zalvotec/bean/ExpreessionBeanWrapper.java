package com.zalvotec.bean;

import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ExpreessionBeanWrapper implements Serializable {
    private List<ExpressionBean> teases;

    public List<ExpressionBean> getTeases() {
        return teases;
    }
}
