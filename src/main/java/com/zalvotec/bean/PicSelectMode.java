/*
 * Picture selection is either one image or several.
 */
package com.zalvotec.bean;

public enum PicSelectMode {

    SINGLE,
    MULTIPLE,

}
