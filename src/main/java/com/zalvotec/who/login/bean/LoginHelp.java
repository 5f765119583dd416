package com.zalvotec.who.login.bean;

/**
 * Login help link from the remote config: the help button shows only when show is not 0 and the
 * url is set.
 */
public class LoginHelp {
    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
