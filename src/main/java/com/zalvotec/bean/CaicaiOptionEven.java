package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CaicaiOptionEven implements Serializable {
    private String optinContent;
    private boolean select;

    public CaicaiOptionEven() {
    }

    public String getOptinContent() {
        return optinContent;
    }

    public void setOptinContent(String optinContent) {
        this.optinContent = optinContent;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
