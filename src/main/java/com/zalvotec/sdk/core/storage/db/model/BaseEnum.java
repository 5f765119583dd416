package com.zalvotec.sdk.core.storage.db.model;

/**
 * Common shape for enums that expose a fixed numeric id and a display name.
 */
public interface BaseEnum {

    /**
     * get id
     *
     * @return id
     */
    int getId();

    /**
     * get name
     *
     * @return name
     */
    String getName();
}
