package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * A page of inbox entries.
 */
public class InboxData {

    public List<InboxModel> msg;
}
