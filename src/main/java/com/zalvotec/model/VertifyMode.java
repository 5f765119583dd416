/*
 * Holds three public strings: geetest_challenge, geetest_validate and geetest_seccode.
 */
package com.zalvotec.model;

public class VertifyMode {

    public String geetest_challenge;
    public String geetest_validate;
    public String geetest_seccode;
}
