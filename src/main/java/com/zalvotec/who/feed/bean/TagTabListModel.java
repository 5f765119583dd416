/*
 * Tabs under a tag, each with parameter, name, tag ID and URL strings; @Keep keeps the class from
 * being removed or renamed during shrinking.
 */
package com.zalvotec.who.feed.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 标签下对应的数据
 */

@Keep
public class TagTabListModel {

    public List<Tab> tabList;

    public class Tab{
        public String param;
        public String tabName;
        public String tagId;
        public String url;
    }
}
