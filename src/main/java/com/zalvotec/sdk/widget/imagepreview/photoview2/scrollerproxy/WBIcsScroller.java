/*
 * Reuses the protected OverScroller that WBGingerScroller creates. Its computeScrollOffset
 * override forwards straight to that scroller, just as the inherited one does.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class WBIcsScroller extends WBGingerScroller {

	public WBIcsScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}
}
