/*
 * Names the two gift panel skins, black and white.
 */
package com.zalvotec.sdk.psm.gift.bean;

public enum SKINTYPE {
    /**
     * 黑色皮肤
     */
    BLACK,
    /**
     * 白色皮肤
     */
    WHITE,
}
