/*
 * Holds one game setup choice: costList and playerList carry the offered amounts and player
 * counts, costDesc and playerDesc their text, and selectedCost and selectedPlayerCount the current
 * picks, all read and written through plain getters and setters with no checks. Being Serializable
 * lets the whole object, lists included, pass through Java serialization. HeadSettingCoinData is a
 * separate static pair of one number and a selected flag.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 游戏设置 人数和筹码
 */
public class HeadGameSettingBean implements Serializable {
    private String costDesc;
    private ArrayList<Integer> costList;
    private String opt;
    private String playerDesc;
    private ArrayList<Integer> playerList;
    /**
     * Stores the chosen amount itself, not its position in costList; nothing here checks that the
     * two agree, so code that replaces costList must keep this value in step.
     */
    private int selectedCost;
    private int selectedPlayerCount;

    public String getCostDesc() {
        return this.costDesc;
    }

    public ArrayList<Integer> getCostList() {
        return this.costList;
    }

    public String getOpt() {
        return this.opt;
    }

    public String getPlayerDesc() {
        return this.playerDesc;
    }

    public ArrayList<Integer> getPlayerList() {
        return this.playerList;
    }

    public int getSelectedCost() {
        return this.selectedCost;
    }

    public int getSelectedPlayerCount() {
        return this.selectedPlayerCount;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public void setCostList(ArrayList<Integer> costList) {
        this.costList = costList;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setPlayerDesc(String playerDesc) {
        this.playerDesc = playerDesc;
    }

    public void setPlayerList(ArrayList<Integer> playerList) {
        this.playerList = playerList;
    }

    public void setSelectedCost(int selectedCost) {
        this.selectedCost = selectedCost;
    }

    public void setSelectedPlayerCount(int selectedPlayerCount) {
        this.selectedPlayerCount = selectedPlayerCount;
    }

    public static class HeadSettingCoinData implements Serializable {
        private int number;
        private boolean isSelected;

        public HeadSettingCoinData(int number, boolean isSelected) {
            this.number = number;
            this.isSelected = isSelected;
        }

        public int getNumber() {
            return this.number;
        }

        public boolean isSelected() {
            return this.isSelected;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }

}
