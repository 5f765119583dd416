/*
 * Holds a single word name.
 */
package com.zalvotec.bean;

public class NativeWord {
    public String name;

}
