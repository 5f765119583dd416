/*
 * Holds one captcha string in a public mutable field.
 */
package com.zalvotec.sdk.psm.common.bean;

public class CaptchaBeen
{
    public String captcha;
}
