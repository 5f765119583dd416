/*
 * Collects shared routing constants: a query key, sentinel type and id values, push entry paths
 * and page names. As interface fields they are all implicitly public, static and final.
 */
package com.zalvotec.sdk.router.util;

public interface RouterContant {
    String pageKey = "page";
    // 无效的type, 无效的id常量
    int invalidType = -1;
    int invalidId = -1;
    String viewIdKey = "viewId";

    ////////////////////////////////小米推送路由定义 start////////////////////////////////////////////
    String mipushCode = "1011";
    // 本地路由地址
    String mipushEnterPath = "/mipush/enter";
    /**
     * Holds the same text as mipushCode, so a check against either constant matches the same
     * incoming code.
     */
    String mipushCodeAlias = "1011";

    ////////////////////////////////小米推送路由定义 end////////////////////////////////////////////

    ////////////////////////////////华为推送路由定义 start////////////////////////////////////////////

    // 本地路由地址
    String hmpushEnterPath = "/hmpush/enter";
    ////////////////////////////////华为推送路由定义 end////////////////////////////////////////////
    ////////////////////////////////运营推广描述信息页面 start////////////////////////////////////////////
    String secondHomePage = "secondhomepage";
    String missionPage = "missionpage";
    ////////////////////////////////运营推广描述信息页面 end////////////////////////////////////////////
}
