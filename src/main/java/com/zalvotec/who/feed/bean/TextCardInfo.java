package com.zalvotec.who.feed.bean;

/**
 * A text card with its detail page data.
 */
public class TextCardInfo {

    public TextCard card;
}
