/*
 * Shows a relation ring either as a static image or as an SVGA animation played once and left on
 * its last frame. setUrls takes the SVGA path only when an SVGA URL is given, and a failed decode
 * falls back to the static image. loadMode records which path ran, and the IAnimationViewRvItem
 * hooks let list code start, stop and set loops, with shouldPlay true only for shown views in SVGA
 * mode.
 */
package com.zalvotec.sdk.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils
import com.zalvotec.sdk.psm.svga.IAnimationViewRvItem
import java.net.URL

class RelationRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SVGAImageView(context, attrs, defStyleAttr), IAnimationViewRvItem {

    companion object {
        const val TAG = "RelationRingView"

        private const val MODE_IMAGE = 0
        private const val MODE_SVGA = 1
    }

    private var loadMode = MODE_IMAGE

    private val parser by lazy {
        SVGAParser.shareParser()
    }

    init {
        loops = 1
        clearsAfterStop = false
        setViewTag()
    }

    fun setUrls(url: String?, svgaUrl: String? = "") {
        if (TextUtils.isEmpty(svgaUrl)) {
            loadImage(url)
            return
        }
        loadSvga(url, svgaUrl)
    }

    private fun loadImage(url: String?) {
        loadMode = MODE_IMAGE
        if (TextUtils.isEmpty(url)) {
            return
        }
        ImageLoaderUtils.loadUrl(context, url, this)
    }


    /**
     * Mode is set to SVGA before the asynchronous decode, so shouldPlay can report true while it
     * is pending; onError resets it through loadImage.
     */
    private fun loadSvga(url: String?, svgaUrl: String?) {
        loadMode = MODE_SVGA
        if (TextUtils.isEmpty(svgaUrl)) {
            loadImage(url)
            return
        }
        parser.decodeFromURL(URL(svgaUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                setVideoItem(videoItem)
                startAnimation()
            }

            override fun onError() {
                loadImage(url)
            }
        })
    }

    override fun startPlaying() {
        startAnimation()
    }

    override fun stopPlaying() {
        stopAnimation()
    }

    override fun shouldPlay(): Boolean {
        return isShown && loadMode == MODE_SVGA
    }

    override fun getLoopCount(): Int {
        return loops
    }

    override fun setLoopCount(loopCount: Int) {
        setLoops(loopCount)
    }

    override fun setViewTag() {
        tag = TAG
    }

}
