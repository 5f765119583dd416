/*
 * Holds one int flag, isOpenShop.
 */
package com.zalvotec.bean;

public class OpenShopModel {
    public int isOpenShop;
}
