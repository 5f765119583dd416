package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class AudioProfileBean implements Serializable {
    public int profile;
    public int scenario;
}
