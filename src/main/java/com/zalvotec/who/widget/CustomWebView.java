/*
 * Extends WebView with a thin horizontal progress bar and a default WebChromeClient. The bar is
 * drawn with the app's progress_bar drawable and added as a child of the scrolling web content, so
 * onScrollChanged moves it to the current scroll offset to keep it at the top-left of the visible
 * area.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;

public class CustomWebView extends WebView {
    private ProgressBar progressBar;

    private static final int PROGRESS_HEIGHT_DP = 4;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize the ProgressBar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(), (float) PROGRESS_HEIGHT_DP)));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
        // As a child of the web content, the bar would scroll away with the page if it were not
        // repositioned.
        addView(progressBar);

        // Set a default WebChromeClient
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        // Adjust the position of the ProgressBar based on the WebView's scroll position
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // WebView extends AbsoluteLayout, whose params carry an x and a y. Setting them to the new
        // scroll offset keeps the bar at the top of what is on screen.
        params.x = newX;
        params.y = newY;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(newX, newY, oldX, oldY);
    }
}
