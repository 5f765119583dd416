/*
 * Field-less event whose arrival alone is the signal; it holds no data.
 */
package com.zalvotec.who.feed.event;

public class DismissTipsEvent {
}
