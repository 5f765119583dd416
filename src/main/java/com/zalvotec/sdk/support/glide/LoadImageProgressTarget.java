/*
 * Wraps a Glide target so that download progress drives a round progress bar as a percentage, and
 * stopping hides the bar; completion and an unknown total leave it unchanged.
 */
package com.zalvotec.sdk.support.glide;

import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.zalvotec.sdk.widget.RoundProgressBar;

public class LoadImageProgressTarget<Z> extends ProgressTarget<String, Z> {

    private final RoundProgressBar progressBar;


    public LoadImageProgressTarget(Target<Z> target, RoundProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }

    @Override
    protected void onProgressUpdate(long currentProgress, long totalProgress) {
        // Multiplying before dividing keeps the integer division from truncating to 0; for
        // example, 512 of 2048 bytes gives 51200/2048 = 25.
        progressBar.setProgress((int) ((currentProgress * 100) / totalProgress));
    }

    @Override
    protected void onProgressStop() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressComplete() {
    }

    @Override
    protected void onUnknownTotal() {

    }

    @Override
    public float getGranularity() {
        return 0.1f;
    }
}
