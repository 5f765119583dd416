/*
 * Mutable record of one launch step, with a name and a time, both stored as strings. The time text
 * is kept as given, with no parsing or format check.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

public class WBGameStartStep {
    private String apiOccurName;
    private String apiOccurTime;

    public WBGameStartStep(String apiOccurName, String apiOccurTime) {
        this.apiOccurName = apiOccurName;
        this.apiOccurTime = apiOccurTime;
    }

    public String getApiOccurName() {
        return apiOccurName;
    }

    public String getApiOccurTime() {
        return apiOccurTime;
    }

    public void setApiOccurName(String apiOccurName) {
        this.apiOccurName = apiOccurName;
    }

    public void setApiOccurTime(String apiOccurTime) {
        this.apiOccurTime = apiOccurTime;
    }
}
