/*
 * Data holder for one game entry: a game type, an ignoreSubTypes int and a list of integer sub
 * types, each with a getter and setter. @Keep stops shrinking from removing or renaming these
 * members.
 */
package com.zalvotec.sdk.support.push.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ListBean {
    private int gameType;
    private int ignoreSubTypes;
    private List<Integer> subTypes;

    public int getGameType() {
        return gameType;
    }

    public int getIgnoreSubTypes() {
        return ignoreSubTypes;
    }

    public List<Integer> getSubTypes() {
        return subTypes;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setIgnoreSubTypes(int ignoreSubTypes) {
        this.ignoreSubTypes = ignoreSubTypes;
    }

    public void setSubTypes(List<Integer> subTypes) {
        this.subTypes = subTypes;
    }
}
