/*
 * Holds a title, a url and a gameName for a help page.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosPresentHelpBean {
    public String title;
    public String url;
    public String gameName;
}
