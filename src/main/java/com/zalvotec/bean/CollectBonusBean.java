package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CollectBonusBean implements Serializable {
    private int bonus;
    private int leftBonus;

    public int getBonus() {
        return bonus;
    }

    public int getLeftBonus() {
        return leftBonus;
    }
}
