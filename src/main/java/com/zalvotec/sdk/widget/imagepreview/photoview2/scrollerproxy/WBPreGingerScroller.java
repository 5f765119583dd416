/*
 * Adapts the older android.widget.Scroller to the WBScrollerProxy interface. Each method forwards
 * to the scroller built in the constructor.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.scrollerproxy;

import android.content.Context;
import android.widget.Scroller;

public class WBPreGingerScroller extends WBScrollerProxy {

	private final Scroller mScroller;

	public WBPreGingerScroller(Context context) {
		mScroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// Scroller.fling takes no overscroll range, so overX and overY are dropped and a fling
		// here stops at the min/max bounds.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	@Override
	public void forceFinished(boolean finished) {
		mScroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return mScroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return mScroller.isFinished();
	}
}
