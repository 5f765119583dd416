/*
 * Pairs tag name-and-id entries with owner operation entries, each made of an API URI, a
 * description and a name.
 */
package com.zalvotec.who.feed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签信息所属的运营位列表数据结构
 */

public class TagOwnerOptListModel  implements Serializable {

    public List<TagsInfoBean> tagsInfo;
    public List<TagOwnerOptListBean> tagOwnerOptList;

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class TagsInfoBean {
        public String name;

        public int id;
    }

    public static class TagOwnerOptListBean {
        public String apiURI;
        public String desc;
        public String optname;
    }
}
