/*
 * Process-wide map from a conversation key to the unsent text left in its input. A later caller
 * can read the text back by the same key.
 */
package com.zalvotec.sdk.psm.msgpanel.utils;

import java.util.HashMap;

/** Keeps unsent input text per conversation key. */
public class EditLeaveStringStorage {

    public static EditLeaveStringStorage instance;
    /**
     * Values are stored by reference as CharSequence, so any spans stay as given. put replaces an
     * earlier draft for the same key, and only getInstance is synchronized.
     */
    public HashMap<String, CharSequence> storage = new HashMap<>();

    private EditLeaveStringStorage() {}

    public static synchronized EditLeaveStringStorage getInstance() {
        if (instance == null) {
            instance = new EditLeaveStringStorage();
        }
        return instance;
    }

    public void put(String key, CharSequence value) {
        storage.put(key, value);
    }

    public boolean contains(String key) {
        return storage.containsKey(key);
    }

    public CharSequence get(String key) {
        return storage.get(key);
    }

    public void remove(String key) {
        storage.remove(key);
    }

}
