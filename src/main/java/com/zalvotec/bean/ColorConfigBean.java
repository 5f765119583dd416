package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ColorConfigBean implements Serializable {
    private String currentFeedFrame;
    private FrameBean frame;
    private String normalCanvasColor;
    private List<ColorBean> paintbrushColorList;
    private String vipCanvasColor;

    public String getCurrentFeedFrame() {
        return currentFeedFrame;
    }

    public void setCurrentFeedFrame(String currentFeedFrame) {
        this.currentFeedFrame = currentFeedFrame;
    }

    public FrameBean getFrame() {
        return frame;
    }

    public String getNormalCanvasColor() {
        return normalCanvasColor;
    }

    public List<ColorBean> getPaintbrushColorList() {
        return paintbrushColorList;
    }

    public String getVipCanvasColor() {
        return vipCanvasColor;
    }

    public static class ColorBean implements Serializable {
        private String color;
        private String icon;
        private int paintType;
        private String desc;
        private int minLevel;
        private int state;
        private boolean checked;
        private boolean lock;

        public ColorBean() {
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

        public static class FeedFrameBean implements Serializable {
            private int minLevel;

            public int getMinLevel() {
                return minLevel;
            }
        }
    }
}
