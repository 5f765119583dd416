/*
 * Public mutable holder of a position, a bounds rectangle and two false-by-default flags.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight;

import android.graphics.Rect;

public class FixHideForRecycleViewEvent {
    public  int position=0;
    public Rect bounds;
    public boolean fixed=false;
    public boolean isHidden=false;
}
