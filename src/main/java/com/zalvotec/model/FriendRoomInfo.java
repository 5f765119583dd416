package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class FriendRoomInfo implements Serializable {
}
