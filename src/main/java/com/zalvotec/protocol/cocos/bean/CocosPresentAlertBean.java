/*
 * Holds the title, context and btnText strings for an alert.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosPresentAlertBean {
    public String btnText;
    public String context;
    public String title;
}
