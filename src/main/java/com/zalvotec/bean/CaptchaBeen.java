/*
 * Holds one public string, the captcha value, with no behaviour.
 */
package com.zalvotec.bean;

/**
 * 图片验证码回传结果
 */
public class CaptchaBeen {
    public String captcha;
}
