package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class BuyProductResult implements Serializable {
    public String broadcast;
    public String broadcastDesc;
    public int isCanOpenConvert;
    public int isOpenConvert;
    public String notCanConvertDesc;
    public String productInfoId;
    public String rmbProductId;
}
