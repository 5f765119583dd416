package com.zalvotec.sdk.psm.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "sameTags" module of a profile: the tags the viewer shares with the profile's owner, or a
 * text to show when there are none.
 */
public class SameTag implements Serializable {
    private List<Tag> tags;
    private String emptyTagDesc;

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getEmptyTagDesc() {
        return emptyTagDesc;
    }

    public void setEmptyTagDesc(String emptyTagDesc) {
        this.emptyTagDesc = emptyTagDesc;
    }

    public static class Tag implements Serializable {
        private String tagId;
        private String tagName;

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
