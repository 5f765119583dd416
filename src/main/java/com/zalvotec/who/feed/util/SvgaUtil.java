/*
 * Wraps the SVGA shared parser to decode animations from assets. Either it shows and starts the
 * animation in a given SVGAImageView, or it hands the result to a caller-supplied ParseCompletion.
 * There is also a helper to stop a running animation.
 */
package com.zalvotec.who.feed.util;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.log.WBLogger;

public class SvgaUtil {

    public static void playSvga(final String svgaAni, final SVGAImageView svgaIv){
        loadSvga(svgaAni,svgaIv,null);
    }
    /**
     * With a callback, the callback gets the decoded entity and imageView is ignored. Without one,
     * the default completion makes the view visible, sets the drawable and starts it. Decoding
     * failures are only logged.
     */
    public static void loadSvga(final String svgaAni, final SVGAImageView imageView,com.opensource.svgaplayer.SVGAParser.ParseCompletion callback){
        SVGAParser parser = SVGAParser.Companion.shareParser();
        if(callback == null){
            parser.decodeFromAssets(svgaAni, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    if(imageView != null){
                        imageView.setVisibility(View.VISIBLE);
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView.setImageDrawable(drawable);
                        imageView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                    WBLogger.tag("svga").e("error---");
                }
            });
        }else {
            parser.decodeFromAssets(svgaAni,callback);
        }

    }
    public static void loadSvgaWithCallback(final String svgaAni,com.opensource.svgaplayer.SVGAParser.ParseCompletion callback){
        // Passes a null view. If callback is also null, a successful decode displays nothing.
        loadSvga(svgaAni,null,callback);
    }

    public static void stopSvga(final SVGAImageView svgaIv) {
        if (svgaIv != null) {
            if (svgaIv.isAnimating()) {
                // The isAnimating check means calling this on an idle view does nothing.
                svgaIv.stopAnimation();
            }
        }
    }



}
