/*
 * Keeps router group names as private string constants beside groupMap, a public static
 * String-to-String map that is empty when the class loads and is filled only from outside this
 * class.
 */
package com.zalvotec.sdk.router.util;

import java.util.HashMap;
import java.util.Map;

public class GroupConstant {
  private static final String loginGroup = "login";
  private static final String mainGroup = "main";
  private static final String userGroup = "user";
  private static final String friendGroup = "friend";
  private static final String commonGroup = "common";
  private static final String feedGroup = "feed";
  private static final String voiceroomGroup = "voiceroom";

  /**
   * 注册要操作的组名
   */
  public static final Map<String, String> groupMap = new HashMap<>();
}
