/*
 * Wraps an android.widget.OverScroller behind the WBScrollerProxy interface. Each overridden
 * method forwards to the one scroller built in the constructor, so a caller starts a fling, then
 * polls computeScrollOffset and reads getCurrX/getCurrY until isFinished.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class WBGingerScroller extends WBScrollerProxy {

	protected final OverScroller mScroller;

	public WBGingerScroller(Context context) {
		mScroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// overX and overY pass through as the overscroll range, so the fling can travel that far
		// past the min/max bounds before it springs back.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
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
