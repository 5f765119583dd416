/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvotec.who.login.weixin;

public class WeiXinConfig {

}
