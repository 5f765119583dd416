/*
 * Carries the captcha start values: a success int and the gt, challenge and new_captcha strings.
 */
package com.zalvotec.model;

public class StartModel {

    public int success;

    public String gt;

    public String challenge;

    public String new_captcha;
}
