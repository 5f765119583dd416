/*
 * Describes one game entry: its name, image, button label, a client type code, a native option
 * string, a choice flag, free-form parameters and a container configuration type taken from
 * AudioPeGameCmdBean. All access is through getters and setters, which store and return references
 * unchanged.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.HashMap;

public class AudioGameListBean {

    /**
     * gameParams : {"url":"","beFrom":"keyboardChat"}
     * gameImage :
     * gameClientType : 2
     * buttonName : 魔术八猪
     * nativeGameOpt :
     * choice : 0
     * gameName : 魔术八猪
     */
    private int choice;
    private String gameName;
    /**
     * An untyped map, so values need casting on read. The sample shows keys such as url and
     * beFrom, and get on a missing key returns null.
     */
    private HashMap<String, Object> gameParams;
    private String gameImage;
    private String buttonName;
    /**
     * An int code; it reads 0 when unset.
     */
    private int gameClientType;
    private String nativeGameOpt;

    /**
     * Its type is a nested class of AudioPeGameCmdBean; its contents are not defined in this
     * class.
     */
    private AudioPeGameCmdBean.GameContainerConfig gameContainerConfig;



    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Returns the stored map itself, so a caller that adds entries changes this entry's
     * parameters.
     */
    public HashMap<String, Object> getGameParams() {
        return gameParams;
    }

    public void setGameParams(HashMap<String, Object> gameParams) {
        this.gameParams = gameParams;
    }

    public String getGameImage() {
        return gameImage;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }


    public int getGameClientType() {
        return gameClientType;
    }

    public void setGameClientType(int gameClientType) {
        this.gameClientType = gameClientType;
    }

    public String getNativeGameOpt() {
        return nativeGameOpt;
    }

    public void setNativeGameOpt(String nativeGameOpt) {
        this.nativeGameOpt = nativeGameOpt;
    }

    public AudioPeGameCmdBean.GameContainerConfig getGameContainerConfig() {
        return gameContainerConfig;
    }

    public void setGameContainerConfig(AudioPeGameCmdBean.GameContainerConfig gameContainerConfig) {
        this.gameContainerConfig = gameContainerConfig;
    }
}
