/*
 * Shared routing constants: intent parameter names, sentinels meaning no request code or no flag,
 * target page names, and push type codes with their entry paths.
 */
package com.zalvotec.who.router.util;

public interface RouterContant {
    /** 入参viewId*/
    String INTENT_PARAM_VIEWID = "viewId";
    /** startActivityForResult没有requestCode*/
    int INTENT_NO_REQUEST_CODE = -1;
    /** 无Flag*/
    int INTENT_NO_FLAG = -1;
    /** 广告页目标页面类型*/
    String PAGE = "page";
    /** 新手任务页想到达*/
    String PAGE_MISSION = "missionpage";
    /** 二级首页达*/
    String PAGE_SECONDHOME = "secondhomepage";
    String HMPUSH_TYPE = "1011";
    String HMPUSH_PATH = "/hmpush/enter";
    String MIPUSH_TYPE = "1011";
    String MIPUSH_PATH = "/mipush/enter";

}
