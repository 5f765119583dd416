package com.zalvotec.who.event;

/**
 * Asks the mission list to refresh its sign-in entry.
 */
public class RefreshSigninEntryEvent {
}
