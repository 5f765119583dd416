/*
 * Declares an empty class whose only member is a public no-argument constructor.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

public class EmojiCenter {

    public EmojiCenter() {
    }
}
