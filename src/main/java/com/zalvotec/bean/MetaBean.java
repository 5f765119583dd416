/*
 * Holds a description string paired with an answer string.
 */
package com.zalvotec.bean;

public class MetaBean {


    public String desc;
    public String answer;
}
