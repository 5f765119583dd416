/*
 * Plain holder for a quick-pay prompt. It holds the scene and platform, diamond and exchange
 * product ids and names, the window type, several description texts and flags. Every private field
 * has a getter and a setter with no logic. quickPayResult is a public
 * QuickPayManager.QuickPayResult field with no accessor. @Keep stops code shrinking from removing
 * or renaming members, and the warnings suppression covers the whole class.
 */
package com.zalvotec.sdk.support.pay.module;

import androidx.annotation.Keep;

import com.zalvotec.sdk.support.quickpay.QuickPayManager;

@Keep
@SuppressWarnings("ALL")
public class QuickPayBean {
    /**
     * RequestQuickPayBean uses the name opType for its counterpart field.
     */
    private int optType;
    private int vipTile;
    private String scene;
    private int platform;
    private String gameSubType;
    private String detail;
    /**
     * These product ids are ints while appleProductId is a String. Unset ints read 0 and unset
     * Strings read null.
     */
    private int diamondProductId;
    private String title;
    private String desc;
    private String desc1;
    private String desc2;
    private int windowType;
    private int exchangeProductCode;
    private String exchangeProductName;
    private String diamondProductName;
    private String appleProductId;
    /**
     * An int here, whereas ProductList.Produce declares broadcast as a String.
     */
    private int broadcast;
    private String contextId;
    /**
     * Defaults to false; its getter follows the isX naming for booleans.
     */
    private boolean localJumpExchange;
    private String source;
    /**
     * The only public field and the only one without accessors. It starts null and is read and
     * written directly.
     */
    public QuickPayManager.QuickPayResult quickPayResult;

    public QuickPayBean() {
    }

    public String getAppleProductId() {
        return appleProductId;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public String getContextId() {
        return contextId;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getDetail() {
        return detail;
    }

    public int getDiamondProductId() {
        return diamondProductId;
    }

    public String getDiamondProductName() {
        return diamondProductName;
    }

    public int getExchangeProductCode() {
        return exchangeProductCode;
    }

    public String getExchangeProductName() {
        return exchangeProductName;
    }

    public String getGameSubType() {
        return gameSubType;
    }

    public int getOptType() {
        return optType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getScene() {
        return scene;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getVipTile() {
        return vipTile;
    }

    public int getWindowType() {
        return windowType;
    }

    public boolean isLocalJumpExchange() {
        return localJumpExchange;
    }

    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDiamondProductId(int diamondProductId) {
        this.diamondProductId = diamondProductId;
    }

    public void setDiamondProductName(String diamondProductName) {
        this.diamondProductName = diamondProductName;
    }

    public void setExchangeProductCode(int exchangeProductCode) {
        this.exchangeProductCode = exchangeProductCode;
    }

    public void setExchangeProductName(String exchangeProductName) {
        this.exchangeProductName = exchangeProductName;
    }

    public void setGameSubType(String gameSubType) {
        this.gameSubType = gameSubType;
    }

    public void setLocalJumpExchange(boolean localJumpExchange) {
        this.localJumpExchange = localJumpExchange;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipTile(int vipTile) {
        this.vipTile = vipTile;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }
}
