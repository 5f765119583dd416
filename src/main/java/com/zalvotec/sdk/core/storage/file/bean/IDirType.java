/*
 * Contract for a directory kind: a name string and an integer type code.
 */
package com.zalvotec.sdk.core.storage.file.bean;

public interface IDirType {
    String getName();
    int getType();
}
