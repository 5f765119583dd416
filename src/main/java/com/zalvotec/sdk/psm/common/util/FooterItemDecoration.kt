/*
 * Reserves footerHeight pixels below the last adapter item of a RecyclerView and fills that space
 * with either a "Loading..." label beside a stroked circle or a footer bitmap scaled to the footer
 * width minus the side margins. getItemOffsets makes the space, and onDraw remembers the parent,
 * sets rect to the footer area and picks a branch by the loading flag. The scaled bitmap is
 * rebuilt lazily from sourceBitmap when bitmapDirty is set by a new image or a margin change.
 * stopLoading redraws the last RecyclerView seen, but startLoading does not.
 */
package com.zalvotec.sdk.psm.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.business.base.R
import com.zalvotec.sdk.util.dpToPx
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.util.spToPx

class FooterItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private var loading: Boolean = false
    private var recyclerView: RecyclerView? = null
    private val circleRadius = dpToPxInt(5)
    /**
     * Marks scaledBitmap as stale, and rescaleBitmap only rebuilds it while this is set.
     */
    private var bitmapDirty: Boolean = false
    private var sourceBitmap: Bitmap? = null
        set(value) {
            field = value
            bitmapDirty = true
        }
    private var scaledBitmap: Bitmap
    private val scaleMatrix = Matrix()
    var footerHeight = dpToPxInt(100)

    var leftMargin = dpToPxInt(60)
        set(leftMargin) {
            field = leftMargin
            bitmapDirty = true
        }

    var rightMargin = dpToPxInt(60)
        set(rightMargin) {
            field = rightMargin
            bitmapDirty = true
        }

    private val backgroundPaint = Paint()
    private val rect = Rect()
    private val textRect = Rect()

    private val paint = Paint()

    private val circlePaint = Paint()

    init {
        backgroundPaint.color = Color.BLUE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = spToPx(12f)
        paint.color = Color.DKGRAY
        paint.isFakeBoldText = true

        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = dpToPx(1f)

        sourceBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.wanasa_footer_img)
        // scaledBitmap starts as the unscaled source, and the rescale below does nothing because
        // rect is still empty, so real scaling waits for the first draw.
        scaledBitmap = sourceBitmap!!
        rescaleBitmap()

    }

    private fun drawFooterImage(c: Canvas, left: Int, right: Int) {
        rescaleBitmap()

        // Centres the image between left and right, for example 0 and 1080 with a 960 px image
        // gives x = 60, and puts its top edge at the footer's vertical midpoint.
        c.drawBitmap(scaledBitmap, (left + right) / 2f - scaledBitmap.width / 2f,
                (rect.top + rect.bottom) / 2f, paint)

    }

    private fun drawLoadingIndicator(c: Canvas, child: View) {
        var loadingMsg = "Loading..."
        paint.getTextBounds(loadingMsg, 0, loadingMsg.length, textRect)
        // The baseline sits half a text height below the footer's centre, which roughly centres
        // the label vertically.
        c.drawText(loadingMsg, child.width / 2f, child.bottom + footerHeight / 2f + textRect.height() / 2f, paint)

        var fontMetrics = paint.fontMetrics

        // The circle's centre is two radii left of the centred text's left edge, so a one-radius
        // gap separates it from the text.
        c.drawCircle(child.width / 2f - textRect.width() / 2f - 2 * circleRadius, child.bottom + footerHeight / 2f + fontMetrics.descent / 2f, circleRadius.toFloat(), circlePaint)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        if (adapter != null) {
            // Only the last adapter position gets the bottom offset, and all other items keep zero
            // insets.
            if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
                // footerHeight of space is reserved below the last item.
                outRect.set(0, 0, 0, footerHeight)
            }
        }
    }

    fun stopLoading() {
        loading = false
        recyclerView?.invalidate()
    }

    fun startLoading() {
        // No invalidate here, so the indicator shows on the next redraw.
        loading = true
    }

    fun setFooterImage(@DrawableRes drawableId: Int) {
        sourceBitmap = BitmapFactory.decodeResource(context.resources, drawableId)
        bitmapDirty = true
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // Kept so stopLoading can invalidate later, and it stays null until onDraw has run once.
        recyclerView = parent

        val adapter = parent.adapter ?: return
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // A footer is drawn only while the last item is laid out as a visible child.
            if (parent.getChildAdapterPosition(child) == adapter.itemCount - 1) {
                rect.set(left, child.bottom, right, child.bottom + footerHeight)
                if (loading) {
                    drawLoadingIndicator(c, child)
                } else {
                    drawFooterImage(c, left, right)
                }
            }
        }
    }


    // Scales the source bitmap to fit the footer width minus the side margins
    private fun rescaleBitmap() {
        if (bitmapDirty && rect.width() > 0) {
            // For example, a 1080 px footer with 180 px margins on each side leaves 720 px, so a
            // 360 px wide source gives scale 2.
            var scaleW = (rect.width() - leftMargin - rightMargin).toFloat() / sourceBitmap!!.width
            if (scaleW == 1f) {
                scaledBitmap = sourceBitmap!!
                return
            }
            scaleMatrix.setScale(scaleW, scaleW)
            val bitmap = Bitmap.createBitmap(sourceBitmap!!, 0, 0, sourceBitmap!!.width, sourceBitmap!!.height, scaleMatrix, true)
            scaledBitmap = bitmap
            bitmapDirty = false
        }
    }
}
