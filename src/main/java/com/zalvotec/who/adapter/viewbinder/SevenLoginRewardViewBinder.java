/*
 * Adds no members; all behaviour comes from BaseLoginRewardViewBinder.
 */
package com.zalvotec.who.adapter.viewbinder;

public class SevenLoginRewardViewBinder extends BaseLoginRewardViewBinder {

}
