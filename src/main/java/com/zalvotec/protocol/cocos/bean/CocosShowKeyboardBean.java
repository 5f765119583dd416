/*
 * Holds int channel and clean values plus a CocosShowKeyboardBodyBean body. The class is
 * Serializable, so the body type must be Serializable too.
 */
package com.zalvotec.protocol.cocos.bean;

import com.zalvotec.bean.CocosShowKeyboardBodyBean;

import java.io.Serializable;

public class CocosShowKeyboardBean implements Serializable {

    public int channel;
    public int clean;
    public CocosShowKeyboardBodyBean body;
}
