/*
 * Single callback handing over a left offset and a width as ints.
 */
package com.zalvotec.who.voiceroom.listener;

public interface OnShowCategoryListListener {

    void onCategoryListShown(int left, int width);

}
