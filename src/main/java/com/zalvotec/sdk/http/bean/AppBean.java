package com.zalvotec.sdk.http.bean;

import java.io.Serializable;

/**
 * Sample data object of the mock API (path /v3/test): two numbers and a name.
 */
public class AppBean implements Serializable {

    private int id;
    private int type;
    private String name;

    public AppBean(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
