/*
 * Holds the painting colour and frame settings from the server: brush colours, normal and VIP
 * canvas colours, the feed frames to pick from, and the unlock level and state of the canvas
 * colours. Each getter returns the stored list itself, so a caller that edits a returned list
 * edits this bean. Only the current frame, a colour's value and text, and its checked flag have
 * setters, which lets a caller record a choice after parsing without a new reply.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ColorConfigBean implements Serializable {
    /**
     * Stays null until the reply or setCurrentFeedFrame fills it.
     */
    private String currentFeedFrame;
    private FrameBean frame;
    /**
     * Nothing here creates these lists, so each one is null, not empty, until it is filled; check
     * before iterating.
     */
    private List<ColorBean> normalCanvasColor;
    private List<ColorBean> paintbrushColorList;
    private List<ColorBean> vipCanvasColor;
    /**
     * Level needed to unlock the canvas colours, and the canvas state (0: locked).
     */
    private int canvasLockLevel;
    private int canvasState;

    public String getCurrentFeedFrame() {
        return currentFeedFrame;
    }

    public void setCurrentFeedFrame(String currentFeedFrame) {
        this.currentFeedFrame = currentFeedFrame;
    }

    public FrameBean getFrame() {
        return frame;
    }

    public List<ColorBean> getNormalCanvasColor() {
        return normalCanvasColor;
    }

    public List<ColorBean> getPaintbrushColorList() {
        return paintbrushColorList;
    }

    public List<ColorBean> getVipCanvasColor() {
        return vipCanvasColor;
    }

    public int getCanvasLockLevel() {
        return canvasLockLevel;
    }

    public int getCanvasState() {
        return canvasState;
    }

    /**
     * One selectable colour. minLevel, state, lock and tipHint only have getters, so they keep
     * what the reply gave, while checked has a setter so a caller can mark the chosen entry
     * locally.
     */
    public static class ColorBean implements Serializable {
        private String color;
        private String icon;
        private int paintType;
        private String desc;
        private int minLevel;
        private int state;
        /**
         * False after construction until the reply or setChecked sets it.
         */
        private boolean checked;
        private boolean lock;
        /**
         * Toast shown when the locked colour is tapped.
         */
        private String tipHint;

        public ColorBean() {
        }

        public String getTipHint() {
            return tipHint;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public int getPaintType() {
            return paintType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getMinLevel() {
            return minLevel;
        }

        public int getState() {
            return state;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isLock() {
            return lock;
        }
    }

    public static class FrameBean implements Serializable {
        private List<FeedFrameBean> feedFrame;

        public List<FeedFrameBean> getFeedFrame() {
            return feedFrame;
        }

        public static class FeedFrameBean implements Serializable {
            private int minLevel;
            private String url;
            /**
             * Not 0 for the frame being worn.
             */
            private int state;

            public int getMinLevel() {
                return minLevel;
            }

            public String getUrl() {
                return url;
            }

            public int getState() {
                return state;
            }
        }
    }
}
