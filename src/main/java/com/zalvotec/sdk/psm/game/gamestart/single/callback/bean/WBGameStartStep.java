package com.zalvotec.sdk.psm.game.gamestart.single.callback.bean;

import java.io.Serializable;

/**
 * One step of starting a game: the API it called and when.
 */
public class WBGameStartStep implements Serializable {
    private String apiName;
    private String time;

    public WBGameStartStep() {
    }

    public WBGameStartStep(String apiName, String time) {
        this.apiName = apiName;
        this.time = time;
    }

    public String getApiName() {
        return apiName;
    }

    public String getTime() {
        return time;
    }
}
