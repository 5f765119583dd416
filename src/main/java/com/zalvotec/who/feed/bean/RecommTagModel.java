/*
 * Recommended tags with a follow flag. Each RecTag holds images, an id, a feed count, a name, and
 * select and hasFollow flags that start false.
 */
package com.zalvotec.who.feed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐类标签model
 */

public class RecommTagModel  implements Serializable {

    public List<RecTag> recTagList;

    public int followFlag; // 0-未关注 1-已关注

    public static class RecTag implements Serializable {

        public List<String> imageList;

        public long id;

        public long feedCount;

        public String name;

        public boolean select = false;

        public boolean hasFollow = false;
    }
}
