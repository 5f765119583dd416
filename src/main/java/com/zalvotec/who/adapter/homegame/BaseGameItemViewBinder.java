/*
 * Concrete home item binder that returns 0 as its layout id and adds nothing else.
 */
package com.zalvotec.who.adapter.homegame;

public class BaseGameItemViewBinder extends BaseHomeItemViewBinder {

    @Override
    public int getLayoutId() {
        return 0;
    }
}
