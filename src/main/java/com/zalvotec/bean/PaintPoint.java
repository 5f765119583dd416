/*
 * A serializable point with float x and y.
 */
package com.zalvotec.bean;

import java.io.Serializable;

public class PaintPoint implements Serializable{
    public float x;
    public float y;
}
