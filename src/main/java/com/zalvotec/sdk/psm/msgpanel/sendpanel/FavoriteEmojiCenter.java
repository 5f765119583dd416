/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

public class FavoriteEmojiCenter {
}
