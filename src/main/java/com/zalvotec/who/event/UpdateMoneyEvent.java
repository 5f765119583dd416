package com.zalvotec.who.event;

/**
 * Posted when the user's money changed, so screens showing it reload.
 */
public class UpdateMoneyEvent {
}
