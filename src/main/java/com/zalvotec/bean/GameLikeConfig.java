/*
 * Carries the URLs and images for a like animation in a game, with two layouts: a general one and
 * one for game start. Nothing here sets values; the getters return whatever filled the bean, and
 * null for keys the reply left out.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameLikeConfig implements Serializable {
    private String fullLikeAnimationUrl;
    private String animationUrl;
    private LayoutConfig layoutConfig;
    private LayoutConfig layoutGameStartConfig;
    private String picture;
    private String readyImageUrl;
    private String shopUrl;

    public String getFullLikeAnimationUrl() {
        return fullLikeAnimationUrl;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public LayoutConfig getLayoutGameStartConfig() {
        return layoutGameStartConfig;
    }

    public String getPicture() {
        return picture;
    }

    public String getReadyImageUrl() {
        return readyImageUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    /**
     * Shared by layoutConfig and layoutGameStartConfig, each of which holds a screen icon and a
     * background icon.
     */
    public static class LayoutConfig implements Serializable {
        private String screenIcon;
        private String backgroundIcon;

        public String getBackgroundIcon() {
            return backgroundIcon;
        }

        public String getScreenIcon() {
            return screenIcon;
        }
    }
}
