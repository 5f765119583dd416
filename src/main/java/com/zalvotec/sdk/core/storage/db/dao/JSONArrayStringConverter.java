/*
 * Stores a String array as the text of a JSON array and reads it back; null maps to null in both
 * directions, e.g. {"a","b"} becomes ["a","b"].
 */
package com.zalvotec.sdk.core.storage.db.dao;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.dao.converter.PropertyConverter;

/**
 * Description: String[] 与数据库中 JSON 数组文本之间的转换
 */
public class JSONArrayStringConverter implements PropertyConverter<String[], String> {

    @Override
    public String[] convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(databaseValue);
            String[] values = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // optString turns a non-string element into text, so a stored array [1,2] reads
                // back as {"1","2"}.
                values[i] = array.optString(i);
            }
            return values;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(String[] entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String value : entityProperty) {
            array.put(value);
        }
        return array.toString();
    }
}
