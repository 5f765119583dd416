/*
 * A loading overlay that, each time show() runs, inflates view_cocos_loading into itself, paints a
 * light grey background and asks the shared SVGA parser to decode loading.svga from assets.
 * Playback starts in the completion callback once decoding succeeds. hide() stops any running
 * animation and removes every child, so the next show() inflates a fresh copy instead of stacking
 * a second one. show() inflates with the context kept from construction until releaseContext()
 * clears it.
 */
package com.zalvotec.who.anim;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.R;

public class CocosLoadingLayout extends FrameLayout {
    private Context context;
    private SVGAImageView svgaImage;
    /**
     * Set true only in onComplete; neither hide() nor inflateLayout sets it back to false.
     */
    private boolean svgaLoaded = false;

    public CocosLoadingLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CocosLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CocosLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void inflateLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_cocos_loading, this, true);
        setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        svgaImage = view.findViewById(R.id.svga_img);

        // Decoding is asynchronous, so onComplete or onError runs later; both log whether they ran
        // on the main thread.
        SVGAParser.Companion.shareParser().decodeFromAssets("loading.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                WBLogger.d("onComplete the main thread is " + (Looper.myLooper() == Looper.getMainLooper()));
                svgaImage.setVideoItem(svgaVideoEntity);
                svgaImage.startAnimation();
                svgaLoaded = true;
            }

            @Override
            public void onError() {
                WBLogger.d("onError the main thread is " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });

    }


    /**
     * After this call, show() passes null to inflateLayout.
     */
    public void releaseContext() {
        context = null;
    }

    public void show() {
        setVisibility(VISIBLE);
        inflateLayout(context);
        if (svgaImage != null) {
            if (svgaLoaded) {
                if (!svgaImage.isAnimating()) {
                    svgaImage.startAnimation();
                }
            }
        }
    }

    public synchronized void hide() {
        setVisibility(GONE);
        if (svgaImage != null) {
            if (svgaImage.isAnimating()) {
                svgaImage.stopAnimation();
            }
        }
        // svgaImage still points at the removed view until the next show() replaces it.
        removeAllViews();
    }
}
