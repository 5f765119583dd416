/*
 * Mutable holder for a gift id and a count, with plain getters and setters.
 */
package com.zalvotec.sdk.widget.spine;

public class GiftCompleteBean {

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Starts at -1 rather than 0, so -1 marks a bean whose id was never set.
     */
    private int id = -1;
    private int count;
}
