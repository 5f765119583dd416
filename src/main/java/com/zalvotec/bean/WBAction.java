package com.zalvotec.bean;

import java.io.Serializable;

/**
 * One entry of an action list (dialog/menu): its id, label, and, for paid actions, the price, the
 * currency type and a price description. houseType is the room type the action creates.
 */
public class WBAction implements Serializable {
    private int id;
    private String name;
    private int houseType;
    private int money;
    private String moneyDesc;
    private int moneyType;
    private boolean isNew;

    public WBAction() {
    }

    public WBAction(int houseType, String name, int money) {
        this.id = houseType;
        this.houseType = houseType;
        this.name = name;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHouseType() {
        return houseType;
    }

    public int getMoney() {
        return money;
    }

    public String getMoneyDesc() {
        return moneyDesc;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public boolean isNew() {
        return isNew;
    }
}
