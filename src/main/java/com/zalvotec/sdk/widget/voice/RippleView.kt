/*
 * Draws an animated voice ripple: several rings grow from minRadius toward maxR around the view
 * centre with cosine easing, fading as they widen, plus an optional border circle and four pulsing
 * bars over a half-disc gradient. onMeasure fixes the centre, maxR and oval, and onSizeChanged
 * then builds the gradient from that oval. Each onDraw advances two millisecond clocks, draws, and
 * posts the next frame 20 ms later. The loop runs only while start is set and the view is
 * attached, sized and visible; otherwise the clocks reset and no frame is posted. The attach and
 * visibility hooks and startRipple post a redraw to restart the loop.
 */
package com.zalvotec.sdk.widget.voice

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.zalvotec.business.base.R
import com.zalvotec.sdk.util.dpToPx

/**
 * 声波控件
 */
class RippleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {


    /**
     * 渐变背景
     */
    var gradientDrawable: LinearGradient? = null

    /**
     * 波纹类型，默认描边类型
     */
    var rippleType: Int = 0

    /**
     * 波纹的大小 px
     */
    var rippleSize = 0f

    /**
     * 波纹的颜色
     */
    var rippleColor: Int = 0

    /**
     * 波纹描边的颜色
     */
    var rippleStrokeColor: Int = 0

    /**
     * 是否有电表
     */
    var hasBeat: Boolean = false

    /**
     * Gates the frame loop in onDraw; in this class only startRipple and stopRipple change it.
     */
    var start: Boolean = false

    /**
     * 内部显示的图片的边框宽度
     */
    var borderWidth: Float = 0f
    var offset = 0f
    /**
     * Wall-clock time of the previous animated frame in ms; 0 means there is none, so the next
     * frame advances the clocks by 0 instead of jumping.
     */
    var lastTime: Long = 0
    /**
     * Centre of the view, set in onMeasure and used by every draw helper.
     */
    var cx = 0f
    var cy = 0f


    /**
     * 总的时间长度，默认3000毫秒
     */
    var duration = 3000

    /**
     * 波纹的线宽
     */
    var rippleStrokeWidth = 10f

    /**
     * 波纹总数
     */
    var rippleAmount = 4

    /**
     * 波纹的半径
     */
    var  minRadius = 60f

    /**
     * 不同类型的波纹画笔
     */
    private val borderPaint = Paint()
    private val ringPaint = Paint()
    private val outlinePaint = Paint()
    private val gradientPaint = Paint()

    /**
     * 电表点的画笔
     */
    private val dotPaint = Paint()
    var speed = 1.0f
    /**
     * Radius at which a ring reaches zero alpha.
     */
    var maxR = 0f
    /**
     * Ripple clock in ms, kept within duration by updateTime; time below is the separate bar
     * clock, kept within beatDuration.
     */
    var t = 0
    var oval = RectF()
    /**
     * Reused and returned by beatRect, so each result holds only until the next beatRect call.
     */
    var beat = RectF()
    var time = 0
    var beatDuration = 1000

    companion object{
        /**
         * 电表条数
         */
        private const val n = 4
        /**
         * 描边
         */
        const val TYPE_STROKE = 0

        /**
         * 填充
         */
        const val TYPE_FILL = 1
        /**
         * 渐变描边
         */
        const val TYPE_DOUBLE = 2
    }

    init {
        val array: TypedArray? = context?.obtainStyledAttributes(
                attrs, R.styleable.sdk_widget_RippleBackground)
        // Colours default to white; the attribute reads must come before initPaints so the paints
        // pick them up.
        array?.let {
            val whiteResId :Int = R.color.white
            rippleColor = it.getColor(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_color, resources.getColor(whiteResId))
            rippleStrokeColor = it.getColor(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_strokeColor, resources.getColor(whiteResId))
            rippleStrokeWidth = it.getDimension(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_strokeWidth, dpToPx(2F))
            borderWidth = it.getDimension(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_borderWidth, 0.0f)
            minRadius = it.getDimension(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_radius, dpToPx(64F))
            duration = it.getInt(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_duration, 3000)
            rippleAmount = it.getInt(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_rippleAmount, 6)
            rippleType = it.getInt(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_type, TYPE_STROKE)
            hasBeat = it.getBoolean(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_beat, false)
            it.recycle()
        }


        // initPaints copies the colour and width fields into the paints, so later assignments to
        // those fields take effect only after another initPaints call.
        initPaints()

    }


    private fun drawBeat(canvas: Canvas?) {
        // With useCenter false and a fill style, the lower half of the oval is filled; the shader
        // makes it fade from transparent to rippleColor.
        canvas?.drawArc(oval, 0f, 180f, false, gradientPaint)
        for (i in 0..3) {
            // Four bars, matching n used by beatRect.
            canvas?.drawRoundRect(beatRect(i), 100f, 100f, dotPaint)

        }
    }

    private fun drawCenterDot(canvas: Canvas?) {
        // The stroke spans minRadius - 1 to minRadius + borderWidth - 1, so the border starts just
        // inside the ring origin.
        canvas?.drawCircle(cx, cy, minRadius + borderWidth / 2 - 1, borderPaint)
    }

    private fun drawFadingRing(canvas: Canvas?, i: Int) {
        val radius: Float = rippleRadius(i)
        val width = radius - minRadius
        if (width == 0f)
            return
        // Alpha falls linearly with growth: at minRadius it equals rippleColor's alpha, halfway to
        // maxR about half of it (255 gives 127), and 0 at maxR.
        ringPaint.alpha = ((1 - (radius - minRadius) / (maxR - minRadius)) * Color.alpha(rippleColor)).toInt()
        ringPaint.strokeWidth = width
        canvas?.drawCircle(cx, cy, radius - width / 2, ringPaint)
        val strokeRadius: Float = radius + rippleStrokeWidth / 2
        outlinePaint.alpha = ringPaint.alpha
        // The outline sits just outside the filled band, sharing its alpha.
        canvas?.drawCircle(cx, cy, strokeRadius, outlinePaint)
    }


    private fun drawStrokeRing(canvas: Canvas?, i: Int) {
        val radius: Float = rippleRadius(i)
        val width = radius - minRadius
        // A ring still at minRadius has width 0 and is skipped.
        if (width == 0f) //GUARD agains strange cases
            return
        ringPaint.alpha = ((1 - (radius - minRadius) / (maxR - minRadius)) * Color.alpha(rippleColor)).toInt()
        ringPaint.strokeWidth = width
        // Stroke width equals the growth, centred at radius - width / 2, so the band covers
        // minRadius..radius (64 and 100 give width 36 at 82).
        canvas?.drawCircle(cx, cy, radius - width / 2, ringPaint)
    }


    private fun drawOutlineRing(canvas: Canvas?, i: Int) {
        val radius: Float = rippleRadius(i)
        val strokeRadius: Float = radius - rippleStrokeWidth / 2
        // Unlike the band types, this has no zero-width skip, so rings whose time has not come are
        // still drawn at minRadius.
        outlinePaint.alpha = ((1 - (strokeRadius - minRadius) / (maxR - minRadius)) * Color.alpha(rippleStrokeColor)).toInt()
        canvas?.drawCircle(cx, cy, strokeRadius, outlinePaint)
    }


    private fun beatRect(i: Int): RectF {

        // Bar width is minRadius * 2 / 21 and the tallest bar is minRadius / 3; with minRadius 63
        // that gives 6 and 21.
        val rectWidth: Float = minRadius * 2 / 3 / 7
        val maxHeight: Float = minRadius / 3
        var scale: Float = 2f * time / beatDuration
        //逆向放大
        if (scale > 1) {
            // Turns the 0..2 ramp into a 0..1..0 triangle over one beatDuration.
            scale = 2 - scale
        }

        var height: Float
        // 偶数条,逐渐放大
        if (i % 2 == 0) {
            // Even bars grow while odd bars shrink: at scale 0.5 both are 13.5 in the example
            // above, at scale 1 even is 21 and odd 6.
            height = scale * (maxHeight - rectWidth) + rectWidth
        } else {
            height = maxHeight - scale * (maxHeight - rectWidth)
        }
        // Bars sit at cx - 3.5w, -1.5w, +0.5w, +2.5w, giving four w-wide bars with w gaps centred
        // on cx.
        val left: Float = cx - (n - 0.5f) * rectWidth + i * rectWidth * 2

        // Each bar is vertically centred 0.6 * minRadius below cy.
        beat[left, cy - height / 2 + minRadius * 0.6f, left + rectWidth] = cy + height / 2 + minRadius * 0.6f
        return beat
    }


    private fun resetState() {
        t = 0
        time = 0
        // Clearing lastTime makes the next started frame a zero-elapsed frame.
        lastTime = 0
    }

    private fun updateTime(elapsed: Int) {
        this.t += elapsed
        //时间过了 ，重新
        if (this.t > duration) {
            // Wraps to the start of the last ring slot, not 0: duration 3000 with 6 rings restarts
            // at 2500, so rings keep flowing.
            this.t = if (rippleAmount > 0) duration - (duration / rippleAmount) else 0
        }
        this.time += elapsed
        //时间过了，电表重新
        if (this.time > beatDuration) {
            this.time = 0
        }
    }


    fun easeInOut(currentTime: Float): Float {
        val x: Float = currentTime

        // 余弦缓动
        val cos = Math.cos((x + 1) * Math.PI).toFloat()
        // Maps 0..1 to 0..1 with slow ends: 0 gives 0, 0.5 gives 0.5, 1 gives 1.
        return cos / 2 + 0.5f
    }


    fun rippleRadius(fadeCount: Int): Float {
        val diffRadius = maxR - minRadius
        // Ring i starts singleDuration * i ms later; at t 1500 with 3000/6, ring 1 is 1000 ms in,
        // eased 1/3 gives 0.25 of the way to maxR.
        val singleDuration: Int = duration / rippleAmount
        val currentTime = t - singleDuration * fadeCount
        //时间没到的不画
        return if (currentTime > 0) {
            minRadius + diffRadius * easeInOut(
                    currentTime.toFloat() / duration)
        } else {
            minRadius
        }
    }

    fun startRipple() {
        this.start = true
        // Posts a frame because the loop is idle until onDraw runs with start set.
        postInvalidate()
    }

    fun stopRipple() {
        // No redraw is requested, so the last frame stays until something invalidates the view,
        // which then resets the clocks.
        this.start = false
    }

    fun initPaints() {
        ringPaint.isAntiAlias = true
        ringPaint.color = rippleColor
        ringPaint.style = Paint.Style.STROKE
        outlinePaint.isAntiAlias = true
        outlinePaint.color = rippleStrokeColor
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = rippleStrokeWidth
        borderPaint.isAntiAlias = true
        borderPaint.color = rippleColor
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE
        //电表画笔
        gradientPaint.isAntiAlias = true
        gradientPaint.style = Paint.Style.FILL
        gradientPaint.color = rippleColor
        //电表点画笔
        dotPaint.isAntiAlias = true
        dotPaint.style = Paint.Style.FILL
        dotPaint.color = Color.parseColor("#FFFFFF")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the frame loop when the view is attached.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Any failed condition ends the loop, since only this branch posts the next frame.
        if (start && isAttachedToWindow && width > 0 && height > 0 && windowVisibility == VISIBLE && visibility == VISIBLE) {
            when {
                // First frame, or a clock that did not advance, moves the animation by 0.
                lastTime != 0L && System.currentTimeMillis() - lastTime > 0 -> {
                    val deltaTime = System.currentTimeMillis() - lastTime
                    updateTime(deltaTime.toInt())
                }
                else -> {
                    updateTime(0)
                }
            }
            lastTime = System.currentTimeMillis()
            if (rippleAmount > 0) {
                var fadeCount = 0
                while (fadeCount < rippleAmount) {
                    when (rippleType) {
                        TYPE_STROKE -> {
                            drawStrokeRing(canvas, fadeCount)
                        }
                        TYPE_FILL -> {
                            drawOutlineRing(canvas, fadeCount)
                        }
                        TYPE_DOUBLE -> {
                            drawFadingRing(canvas, fadeCount)
                        }
                    }
                    fadeCount++
                }

            }


            if (borderWidth > 0) {
                drawCenterDot(canvas)
            }
            if (hasBeat) {
                drawBeat(canvas)
            }
            // About 50 frames per second while running.
            postInvalidateDelayed(20)
        } else { //RESET ALL
            // Clears the clocks so a later start begins from the first ring.
            resetState()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        cx = measuredWidth / 2f
        cy = measuredHeight / 2f
        // rippleSize is a diameter, so it is halved; 0 or less falls back to the largest circle
        // fitting the view.
        maxR = if (rippleSize > 0) {
            rippleSize / 2
        } else {
            Math.min(cx, cy)
        }
        // Square around the centre with radius minRadius, used for the bottom arc and the gradient
        // bounds.
        oval[cx - minRadius, cy - minRadius, cx + minRadius] = cy + minRadius
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            // Gradient runs from 0.6 * minRadius below cy down to the oval bottom; it relies on
            // onMeasure having set oval first.
            gradientDrawable = LinearGradient(0f, oval.top + minRadius * 1.6f, 0f, oval.bottom,
                    intArrayOf(Color.TRANSPARENT, rippleColor), floatArrayOf(0.0f, 1f), Shader.TileMode.CLAMP)
            gradientPaint.shader = gradientDrawable
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            // A hidden view stops its loop, so becoming visible posts a frame to resume it.
            postInvalidate()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            postInvalidate()
        }
    }


}
