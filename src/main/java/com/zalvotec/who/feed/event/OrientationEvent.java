/*
 * Immutable event holding one orientation int, set in the constructor and read through
 * getOrientation.
 */
package com.zalvotec.who.feed.event;

public class OrientationEvent {

    private int orientation = 0;

    public OrientationEvent(int orientation){
        this.orientation = orientation;
    }

    public int getOrientation(){
        return this.orientation;
    }
}
