/*
 * Holds one int score, which is 0 until a caller assigns it.
 */
package com.zalvotec.who.friend.event;

public class IntimacyInviteScoreEvent {
    // 亲密度
    public int score;

}
