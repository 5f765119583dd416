package com.zalvotec.sdk.widget.imagepreview.photoview2.scrollerproxy;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

/**
 * The scroller a fling runs on, chosen by platform level: a plain Scroller before API 9, an
 * OverScroller from then on.
 */
public abstract class WBScrollerProxy {

	public static WBScrollerProxy getScroller(Context context) {
		if (VERSION.SDK_INT < VERSION_CODES.GINGERBREAD) {
			return new WBPreGingerScroller(context);
		} else if (VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new WBGingerScroller(context);
		} else {
			return new WBIcsScroller(context);
		}
	}

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
			int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
