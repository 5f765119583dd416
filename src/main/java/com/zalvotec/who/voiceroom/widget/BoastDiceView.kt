/*
 * Draws one to five dice bitmaps on a filled, outlined circle. setPointArray decodes one bitmap
 * per face value and stores the background padding. onMeasure derives the centre, a die size of
 * about five-twelfths of the width, and half of that as radius. onDraw paints the circle, then
 * places each bitmap in a rectangle chosen by the number of dice, built from those measured
 * fields. reset clears the dice and the padding, so only the full-size circle is drawn.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.zalvotec.sdk.log.WBLogger
import com.zalvotec.sdk.util.dpToPx
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.who.voiceroom.R
import kotlin.math.max
import kotlin.math.min

/**
 * 在圆形背景上绘制 1 到 5 个骰子
 */
class BoastDiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val tag = "BoastDiceView"
        private val diceDrawables = intArrayOf(
            R.drawable.boast_dice_1,
            R.drawable.boast_dice_2,
            R.drawable.boast_dice_3,
            R.drawable.boast_dice_4,
            R.drawable.boast_dice_5,
            R.drawable.boast_dice_6
        )
        private const val basePadding = 0f

        /**
         * Lives in the companion object, so it is keyed by dice count and shared by every instance
         * of the view.
         */
        private val rectCache = hashMapOf<Int, Array<Rect>>()
    }

    private val fillPaint = Paint().apply {
        color = Color.parseColor("#B30E2215")
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint().apply {
        color = Color.parseColor("#D2973F")
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(1f)
    }

    private var centerX: Int = 0

    private var centerY: Int = 0

    private var radius: Int = 0

    private var diceSize: Int = 0

    private var padding: Float = 0f

    private val diceBitmaps = mutableListOf<Bitmap>()

    /**
     * Looks up rectCache by the current bitmap count; otherwise it builds the rectangles from the
     * latest measured centre and sizes.
     */
    private fun getRectsForCount(): Array<Rect> {
        val count = diceBitmaps.size
        var rects = rectCache[count]
        if (rects != null) return rects
        rects = computeRects(count)
        return rects
    }

    /**
     * One die centred in the view: a 120px-wide square view gives diceSize 50 and radius 25, so
     * Rect(35, 35, 85, 85).
     */
    private fun singleDieRects(): Array<Rect> {
        return arrayOf(
            Rect(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
            )
        )
    }

    /**
     * Two dice side by side, touching at centerX, each diceSize wide and 2*radius tall; in a 120px
     * square that is x 10..60 and 60..110, y 35..85.
     */
    private fun twoDiceRects(): Array<Rect> {
        return arrayOf(
            Rect(
                centerX - diceSize,
                centerY - radius,
                centerX,
                centerY + radius
            ),
            Rect(
                centerX,
                centerY - radius,
                centerX + diceSize,
                centerY + radius
            )
        )
    }

    /**
     * One die ends 1dp above the centre line; the lower pair sits 1dp either side of centerX and
     * starts 3dp above centre, so it overlaps the upper die by 2dp vertically.
     */
    private fun threeDiceRects(): Array<Rect> {
        val margin = dpToPxInt(1)
        val space = dpToPxInt(3)
        return arrayOf(
            Rect(
                centerX - radius,
                centerY - diceSize - margin,
                centerX + radius,
                centerY - margin
            ),
            Rect(
                centerX - diceSize - margin,
                centerY - space,
                centerX - margin,
                centerY + diceSize - space
            ),
            Rect(
                centerX + margin,
                centerY - space,
                centerX + diceSize + margin,
                centerY + diceSize - space
            )
        )
    }

    /**
     * Plus-shaped layout: top and bottom dice sit 2dp off the horizontal centre line and left and
     * right dice 2dp off centerX, so neighbours overlap near the middle.
     */
    private fun fourDiceRects(): Array<Rect> {
        val margin = dpToPxInt(2)
        return arrayOf(
            Rect(
                centerX - radius,
                centerY - diceSize - margin,
                centerX + radius,
                centerY - margin
            ),
            Rect(
                centerX - diceSize - margin,
                centerY - radius,
                centerX - margin,
                centerY + radius
            ),
            Rect(
                centerX + margin,
                centerY - radius,
                centerX + diceSize + margin,
                centerY + radius
            ),
            Rect(centerX - radius, centerY + margin, centerX + radius, centerY + diceSize + margin)
        )
    }

    /**
     * The top three dice use y measured from the view top (0 and 12dp) rather than from centerY,
     * while the bottom pair starts at centerY; in a 120px view at 2x density, rows sit at y 0..50,
     * 24..74 and 60..110.
     */
    private fun fiveDiceRects(): Array<Rect> {
        val margin = dpToPxInt(4)
        val space = dpToPxInt(12)
        return arrayOf(
            Rect(centerX - radius, 0, centerX + radius, diceSize),

            Rect(
                centerX - diceSize - margin,
                space,
                centerX - margin,
                diceSize + space
            ),
            Rect(
                centerX + margin,
                space,
                centerX + diceSize + margin,
                diceSize + space
            ),

            Rect(centerX - diceSize, centerY, centerX, diceSize + centerY),
            Rect(centerX, centerY, centerX + diceSize, diceSize + centerY)
        )
    }

    /**
     * Counts outside 1..5, including 0 after reset, log an error and return an empty array, so
     * onDraw draws no dice.
     */
    private fun computeRects(diceCount: Int): Array<Rect> {
        return when (diceCount) {
            1 -> {
                singleDieRects()
            }
            2 -> {
                twoDiceRects()
            }
            3 -> {
                threeDiceRects()
            }
            4 -> {
                fourDiceRects()
            }
            5 -> {
                fiveDiceRects()
            }
            else -> {
                WBLogger.Logcat.tag(BoastDiceView.tag).e("不支持的筛子数量 $diceCount")
                arrayOf()
            }
        }
    }

    private fun drawBackground(canvas: Canvas) {
        // A negative padding is clamped to zero and stored back.
        padding = max(0f, padding)
        // The radius is the smaller half-dimension minus padding, never below 0; a 120x100px view
        // with 12px padding gives 50 - 12 = 38. Fill and stroke use the same circle, so the
        // outline sits on the fill edge.
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            max(min(centerX, centerY) - padding, 0f),
            fillPaint
        )
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            max(min(centerX, centerY) - padding, 0f),
            strokePaint
        )
    }

    /**
     * Zero dice means later draws go through the unsupported-count branch, which logs on every
     * draw.
     */
    fun reset() {
        padding = 0f
        diceBitmaps.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        drawBackground(canvas)

        val rects = getRectsForCount()
        diceBitmaps.forEachIndexed { index, bitmap ->
            // 不支持的骰子数量没有对应的位置，跳过绘制
            if (index < rects.size) {
                // A null source Rect scales the whole bitmap into the target rectangle.
                canvas.drawBitmap(bitmap, null, rects[index], null)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The factor is 5/12 at float precision and toInt truncates, so a 120px width gives 50;
        // the height plays no part in the die size.
        diceSize = (measuredWidth * 0.416666666666666666667f).toInt()
        centerX = (measuredWidth / 2)
        centerY = (measuredHeight / 2)
        // Integer halving truncates, so for an odd diceSize, 2*radius is one pixel smaller than
        // diceSize.
        radius = diceSize / 2
    }

    fun setPointArray(points: IntArray) {
        // Uses a 6dp background padding by default.
        setPointArray(points, dpToPx(6f))
    }

    fun setPointArray(points: IntArray, bgPadding: Float) {
        // Earlier bitmaps are dropped, not appended to. Each point indexes diceDrawables as point
        // - 1, so values must be 1..6 or the array access throws.
        diceBitmaps.clear()
        points.forEach { point ->
            val bitmap = BitmapFactory.decodeResource(context.resources, diceDrawables[point - 1])
            diceBitmaps.add(bitmap)
        }
        padding = bgPadding
        // Only invalidates, because the measured geometry does not depend on the dice, so no new
        // layout pass is needed.
        invalidate()
    }
}
