/*
 * Models a list of products for purchase. A PayProduct holds a list of ProductBean entries, and
 * each entry keeps its price, coin, diamond, score, description and broadcast values along with
 * two product ids. Every value is stored as a String, so the caller must parse any numeric amount,
 * and a missing field reads as null.
 */
package com.zalvotec.model;

import java.util.List;

public class PayProduct {

    /**
     * This is null until setProduct is called. The setter stores the given list reference as it
     * is, with no copy and no empty-list default.
     */
    private List<ProductBean> product;

    public List<ProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<ProductBean> product) {
        this.product = product;
    }

    /**
     * Because this class is static, an entry can be built without a PayProduct. It has plain
     * getters and setters and does no validation.
     */
    public static class ProductBean {
        private String price;
        /**
         * Coin and diamond counts each come as a pair of strings, one current and one origin.
         * Nothing here compares or checks the two.
         */
        private String coinCount;
        private String originCoinCount;
        private String originDiamondCount;
        private String productId;
        private String diamondCount;
        /**
         * This is kept apart from productId, so one entry carries two separate identifiers.
         */
        private String appleProductId;
        private String score;
        private String desc;

        /**
         * broadcast and broadcastDesc are independent strings, so either one may be null while the
         * other is set.
         */
        private String broadcast;
        private String broadcastDesc;

        public String getAppleProductId() {
            return appleProductId;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public String getBroadcastDesc() {
            return broadcastDesc;
        }

        public String getCoinCount() {
            return coinCount;
        }

        public String getDesc() {
            return desc;
        }

        public String getDiamondCount() {
            return diamondCount;
        }

        public String getOriginCoinCount() {
            return originCoinCount;
        }

        public String getOriginDiamondCount() {
            return originDiamondCount;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public String getScore() {
            return score;
        }

        public void setAppleProductId(String appleProductId) {
            this.appleProductId = appleProductId;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public void setBroadcastDesc(String broadcastDesc) {
            this.broadcastDesc = broadcastDesc;
        }

        public void setCoinCount(String coinCount) {
            this.coinCount = coinCount;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDiamondCount(String diamondCount) {
            this.diamondCount = diamondCount;
        }

        public void setOriginCoinCount(String originCoinCount) {
            this.originCoinCount = originCoinCount;
        }

        public void setOriginDiamondCount(String originDiamondCount) {
            this.originDiamondCount = originDiamondCount;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
