/*
 * Serializable command made of a container config, a Cocos game config string and two int flags
 * where 1 means on. buildDismissSingleInstance builds a ready-made close command in which only
 * single and the container state are set. Every other field keeps its default of null or 0.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Command that opens, resizes or closes the PE game container of a room.
 */
public class AudioPeGameCmdBean implements Serializable {
    /**
     * Null on a command built with the plain constructor; only the dismiss factory fills it.
     */
    public GameContainerConfig peGameContainerConfig;
    public String cocosGameConfig;
    public int ignoreVoiceVolume;//1 = voices do not reach the game
    public int single;//1 = single-player container

    /**
     * Any value other than 1, including the default 0, counts as not single.
     */
    public boolean isSingle() {
        return single == 1;
    }

    /**
     * A command that closes the single-player container: state 0 and single 1.
     */
    public static AudioPeGameCmdBean buildDismissSingleInstance() {
        // Example: the result has single 1, state 0, a null cocosGameConfig and ignoreVoiceVolume
        // 0.
        AudioPeGameCmdBean bean = new AudioPeGameCmdBean();
        bean.single = 1;
        bean.peGameContainerConfig = new GameContainerConfig();
        bean.peGameContainerConfig.setState(0);
        return bean;
    }

    public static class GameContainerConfig implements Serializable {
        private int state;//0 = closed
        private String gameName;
        private String gameImage;
        /**
         * Width and height are held as text, not as numbers.
         */
        private String width;
        private String height;
        private String url;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameImage() {
            return gameImage;
        }

        public void setGameImage(String gameImage) {
            this.gameImage = gameImage;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
