package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ThosePlayBean implements Serializable {
    private List<ThosePlayList> log_list;

    public List<ThosePlayList> getLog_list() {
        return log_list;
    }
}
