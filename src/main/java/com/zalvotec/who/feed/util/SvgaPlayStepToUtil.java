/*
 * Static helpers that decode an SVGA animation from the app's assets into an image view and then
 * start or stop it.
 */
package com.zalvotec.who.feed.util;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.core.base.WBContext;

import timber.log.Timber;

public class SvgaPlayStepToUtil {

    /**
     * The url is read as an asset path, and decoding finishes asynchronously, so the view only
     * becomes visible when the completion callback arrives.
     */
    public static void playSvga(String url,final SVGAImageView imageView,final int playCount){
        SVGAParser parser = new SVGAParser(WBContext.getAppContext());
        parser.decodeFromAssets(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (imageView!=null) {
                    imageView.setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    imageView.setImageDrawable(drawable);

                    // A positive playCount is used as a frame index to jump to before playing, so
                    // 10 starts playback at frame 10. Zero or a negative value plays from the
                    // start.
                    if (playCount > 0) {
                        imageView.stepToFrame(playCount, true);
                    } else {
                        imageView.startAnimation();
                    }
                }
            }

            @Override
            public void onError() {
                Timber.tag("yxx").e("error---");
            }
        });
    }

    public static void stopSvga(SVGAImageView imageView){
        if (imageView!=null) {
            // Only an animation that is running gets stopped; an idle or null view is left alone.
            if (imageView.isAnimating()) {
                imageView.stopAnimation();
            }
        }
    }
}
