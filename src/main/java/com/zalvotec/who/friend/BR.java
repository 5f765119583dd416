/*
 * Integer ids for the bindable names model and vm, with _all as 0.
 */
package com.zalvotec.who.friend;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int vm = 2;
}
