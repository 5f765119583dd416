/*
 * Data holders for a product list response: product entries, a lowDesc text, and the buy-way
 * details attached to each product. Every class here is Serializable, with public fields and no
 * logic.
 */
package com.zalvotec.sdk.support.pay.module;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description    产品列表
 */

public class ProductList implements Serializable {

    public List<Produce> product;
    public String lowDesc;

    /**
     * Has no fields; Produce keeps its buy-way list as a raw JsonElement instead.
     */
    public static class BuyWayList implements Serializable{

    }

    public static class BuyWay implements Serializable{
        public int buyType;//0表示没活动，1表示打折，2表示返现
        public String buyWayDesc;//先买再还
        public int consumeCount;//消耗数量；
        public String consumeCountDesc;//消耗数量
        public String imageUrl;//buywaykey对应的图标
    }

    public static class Produce implements Serializable {
        public int id;
        public String diamondCount;        //钻石数量
        public String productCountDesc;    //商品详情；
        public String broadcastDesc;        //大喇叭购买商品后的提示；
        public String productCount;         //商品数量；0表示没活动
        public String diamondCountDesc;    //钻石数量的描述:无；
        public String priceDesc;           //价格描述:3
        public String productName;      //礼物名称；卡片显示
        public int propId;                   //购买大喇叭传propId;
        public String score;            //积分； 排行榜
        /**
         * Kept as an untyped JsonElement, so its structure is not checked when read; useBuyWay and
         * buyWayMaps are separate typed fields.
         */
        public JsonElement buyWayList;
        public String cornerMarkImage;
        public String productNickName;
        public String desc;
        public int isOpenBatchBuy;
        public String productId; //商品Id，用于购买
        public String appleProductId;
        public String productImage; //产品图片
        /**
         * The only double; most counts here are Strings, so numeric use needs parsing.
         */
        public double price;        //产品价格
        public String originDiamondCount;   //原始钻石数量
        public String productDesc;  //产品描述
        public int productType;     //礼物类型，购买大喇叭的时候需要此字段；
        public String broadcast;        //点击列表中商品显示
        public String useBuyWayKey;
        public BuyWay useBuyWay;
        /**
         * Each list element maps a key string to its own list of BuyWay entries.
         */
        public List<Map<String, List<BuyWay>>> buyWayMaps;
    }
}
