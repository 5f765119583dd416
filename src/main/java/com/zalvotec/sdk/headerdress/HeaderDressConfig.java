/*
 * Holds the settings of the avatar decoration component: a scale ratio, image and SVGA size
 * limits, an SVGA loop count and a clip count. Instances come only from Builder, which starts from
 * the Constant defaults and lets callers override single values. build then copies them into a new
 * config that has no setters. getDefaultConfig lazily creates and caches one all-default instance.
 */
package com.zalvotec.sdk.headerdress;

/**
 * 头像组件配置
 */
public class HeaderDressConfig {
    /**
     * image 容器（ImageView）最大缩放比例：
     * Constant.DEFAULT_SCALE_RATIO = 1.2142857
     */
    private float defaultScaleRatio;
    /**
     * 图片模式每个容器（ImageView）允许加载图片大小最大值
     * 默认值：5
     */
    private int maxImageSize;

    /**
     * svga 允许加载文件大小最大值
     * 默认值：5
     */
    private int maxSvgaSize;
    /**
     * svga 允许播放循环次数
     * 默认： 1
     */
    private int maxSvgaLoopCount;

    /**
     * 头像组件最大可加载HeaderDressClip个数
     */
    private int defaultClipCunt;

    /**
     * Created on the first getDefaultConfig call and returned unchanged on every later call.
     */
    private static HeaderDressConfig defaultConfigInstance;

    /**
     * 获取全局默认配置
     */
    public static HeaderDressConfig getDefaultConfig() {
        if (defaultConfigInstance == null) {
            defaultConfigInstance = new HeaderDressConfig.Builder().build();
        }
        return defaultConfigInstance;
    }

    public int getDefaultClipCunt() {
        return defaultClipCunt;
    }

    public float getDefaultScaleRatio() {
        return defaultScaleRatio;
    }

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public int getMaxSvgaLoopCount() {
        return maxSvgaLoopCount;
    }

    public int getMaxSvgaSize() {
        return maxSvgaSize;
    }

    /**
     * Private so that configs are made only through Builder.build, which getDefaultConfig also
     * uses.
     */
    private HeaderDressConfig() {
    }

    /**
     * Starting values read by the Builder constructor.
     */
    public static class Constant {
        public static final float DEFAULT_SCALE_RATIO = 1.2142857F;
        public static final int MAX_IMAGE_SIZE = 5;
        public static final int MAX_SVGA_SIZE = 5;
        public static final int MAX_SVGA_LOOP_COUNT = 1;
        public static final int DEFAULT_CLIP_COUNT = 3;
    }

    public static class Builder {
        /**
         * image 容器拉伸最大比例
         */
        private float defaultScaleRatio;

        /**
         * 图片模式每个容器（ImageView）允许加载图片大小最大值
         * 默认值：5
         */
        private int maxImageSize;

        /**
         * svga 允许加载文件大小最大值
         * 默认值：5
         */
        private int maxSvgaSize;

        /**
         * svga 允许播放循环次数
         * 默认： 1
         */
        private int maxSvgaLoopCount;

        /**
         * 头像组件可加载子View个数，默认 DEFAULT_CLIP_COUNT
         */
        private int defaultClipCount;


        /**
         * With every field at its default, a plain new Builder().build() matches the default
         * config: ratio 1.2142857F, image size 5, SVGA size 5, loop count 1 and clip count 3.
         */
        public Builder() {
           this.defaultScaleRatio = Constant.DEFAULT_SCALE_RATIO;
           this.maxImageSize = Constant.MAX_IMAGE_SIZE;
           this.maxSvgaSize = Constant.MAX_SVGA_SIZE;
           this.maxSvgaLoopCount = Constant.MAX_SVGA_LOOP_COUNT;
           this.defaultClipCount = Constant.DEFAULT_CLIP_COUNT;
        }

        /**
         * Copies the builder's current values into a fresh config. The builder can be changed and
         * built again without touching configs already returned.
         */
        public HeaderDressConfig build() {
            HeaderDressConfig dressConfig = new HeaderDressConfig();
            dressConfig.defaultScaleRatio = this.defaultScaleRatio;
            dressConfig.maxImageSize = this.maxImageSize;
            dressConfig.maxSvgaSize = this.maxSvgaSize;
            dressConfig.maxSvgaLoopCount = this.maxSvgaLoopCount;
            dressConfig.defaultClipCunt = this.defaultClipCount;
            return dressConfig;
        }

        /**
         * 头像挂件容器个数，默认 3
         */
        public Builder setDefaultClipCount(int defaultClipCount) {
            this.defaultClipCount = defaultClipCount;
            // Returning this lets calls chain, e.g. new
            // Builder().setDefaultClipCount(4).setMaxSvgaSize(8).build().
            return this;
        }

        public Builder setDefaultScaleRatio(float defaultScaleRatio) {
            // No range check is made; the value is stored exactly as given.
            this.defaultScaleRatio = defaultScaleRatio;
            return this;
        }

        /**
         * 图片模式每个容器（ImageView）允许加载图片大小最大值
         * 默认值：5
         */
        public Builder setMaxImageSize(int maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        public Builder setMaxSvgaLoopCount(int maxSvgaLoopCount) {
            this.maxSvgaLoopCount = maxSvgaLoopCount;
            return this;
        }

        public Builder setMaxSvgaSize(int maxSvgaSize) {
            this.maxSvgaSize = maxSvgaSize;
            return this;
        }
    }
}
