/*
 * Tab configuration, with each tab a name and a position, plus a jumpPosition. TabsConfig is an
 * inner class.
 */
package com.zalvotec.who.feed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取si配置
 */

public class SpecialConfigModel  implements Serializable {

    public List<TabsConfig> tabsConfig;

    public int jumpPosition;

    public class TabsConfig implements Serializable{

        public String name;

        public int position;
    }
}
