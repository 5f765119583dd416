package com.zalvotec.who.event;

/**
 * Refresh request for the welfare screens. third selects the action (1 lowers the badge of tab
 * first by second, 3 reports a started task of tab first).
 */
public class RefreshDataEvent {
    public int first;
    public int second;
    public int third;
}
