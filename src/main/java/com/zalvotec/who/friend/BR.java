package com.zalvotec.who.friend;

public class BR {
  public static final int _all = 0;
}
