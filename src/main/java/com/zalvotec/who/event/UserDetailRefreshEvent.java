package com.zalvotec.who.event;

/**
 * Asks the user detail screen to reload when refresh is true.
 */
public class UserDetailRefreshEvent {
    public boolean refresh;
}
