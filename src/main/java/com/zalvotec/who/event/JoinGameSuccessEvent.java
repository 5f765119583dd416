package com.zalvotec.who.event;

/**
 * Posted once a game was joined.
 */
public class JoinGameSuccessEvent {
}
