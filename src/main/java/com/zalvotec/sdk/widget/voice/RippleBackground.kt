/*
 * A RelativeLayout that reads its ripple settings from XML attributes once, in init, and builds
 * one centered RippleView child from them. Each value is stored in a field and also copied into
 * that child. startRipple, stopRipple and isRippling pass straight through to the child. The two
 * setters update both the field and the child. In edit mode no child is created, so rippleView
 * stays null, the pass-through calls do nothing and isRippling reports false.
 */
package com.zalvotec.sdk.widget.voice

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zalvotec.business.base.R
import com.zalvotec.sdk.util.dpToPx

class RippleBackground @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var rippleColor = 0
    private var rippleStrokeColor = 0
    private var rippleStrokeWidth = 0f
    private var borderWidth = 0f
    private var rippleSize = 0f
    private var minRadius = 0f
    private var duration = 0
    private var rippleAmount = 0
    private var rippleType = 0
    var rippleView: RippleView? = null

    /**
     * This returns the child's start flag, or false when there is no child.
     */
    fun isRippling(): Boolean {
        return rippleView?.run {
            return@run start
        } ?: false
    }

    /**
     * 开始水波纹动画
     */
    fun startRipple() {
        rippleView?.startRipple()
    }

    /**
     * 停止水波纹动画
     */
    fun stopRipple() {
        rippleView?.stopRipple()
    }

    fun reset() {}


    /**
     * 通过代码设置水波纹的颜色，用到清晰的地方，以getResources().getColor(XX)的形式
     */

    fun setRippleAndStrokeColor(rippleColor: Int, strokeColor: Int) {
        this.rippleColor = rippleColor
        rippleStrokeColor = strokeColor
        // The new colors are copied to the child, and initPaints runs again, as it does after
        // setup in init. When there is no child, only the fields change.
        if (rippleView != null) {
            rippleView!!.rippleColor = rippleColor
            rippleView!!.rippleStrokeColor = strokeColor
            rippleView!!.initPaints() //当颜色被修改掉后
        }
    }

    /**
     * 通过代码修改水波纹的最小半径
     */
    fun setRippleRadius(rippleRadius: Float) {
        minRadius = rippleRadius
        // Unlike the color setter, this does not call initPaints. Only the child's minRadius is
        // replaced.
        if (rippleView != null) rippleView!!.minRadius = rippleRadius
    }

    companion object {
        /**
         * These are used when the XML leaves out rb_rippleAmount, rb_duration or rb_type.
         */
        private const val DEFAULT_RIPPLE_AMOUNT = 6
        private const val DEFAULT_DURATION = 3000
        private const val DEFAULT_TYPE = 0
        private const val TYPE_FILL = 1
    }

    /**
     * All fields above are still zero here, and this block fills them before the child is built.
     */
    init {
        val params: LayoutParams
        if (!isInEditMode) {
            // require throws IllegalArgumentException when attrs is null. The one-argument
            // constructor therefore fails outside edit mode.
            require(!(attrs == null)) { "Attributes should be provided to this view,".toString() }
            val typedArray =
                context?.obtainStyledAttributes(attrs, R.styleable.sdk_widget_RippleBackground)
            // typedArray is null only when context is null. Every field then keeps its zero value,
            // and the child is built from zeros.
            if (typedArray != null) {
                rippleColor = typedArray.getColor(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_color,
                    typedArray.resources.getColor(R.color.white)
                )
                // The stroke color falls back to the fill color. The stroke width falls back to
                // 2dp, the minimum radius to 64dp, and the border width and size to 0.
                rippleStrokeColor = typedArray.getColor(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_strokeColor,
                    rippleColor
                )
                rippleStrokeWidth = typedArray.getDimension(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_strokeWidth,
                    dpToPx(2f)
                )
                borderWidth = typedArray.getDimension(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_borderWidth,
                    0f
                )
                rippleSize =
                    typedArray.getDimension(R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_size, 0f)
                minRadius = typedArray.getDimension(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_radius,
                    dpToPx(64f)
                )
                duration = typedArray.getInt(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_duration,
                    DEFAULT_DURATION
                )
                rippleAmount = typedArray.getInt(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_rippleAmount,
                    DEFAULT_RIPPLE_AMOUNT
                )
                rippleType = typedArray.getInt(
                    R.styleable.sdk_widget_RippleBackground_sdk_widget_rb_type,
                    DEFAULT_TYPE
                )
                typedArray.recycle()
            }
            // A positive rb_size makes a square child, truncated to whole pixels: 120.7px gives
            // 120 by 120. Otherwise the child matches the parent. Either way it is centered.
            if (rippleSize > 0) {
                val finalRippleSize = rippleSize.toInt()
                params = LayoutParams(finalRippleSize, finalRippleSize)
            } else
                params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
            // Every setting is copied into the child before initPaints runs and before the child
            // is added to the layout.
            rippleView = RippleView(context)
            rippleView!!.rippleAmount = rippleAmount
            rippleView!!.rippleColor = rippleColor
            rippleView!!.rippleStrokeColor = rippleStrokeColor
            rippleView!!.rippleStrokeWidth = rippleStrokeWidth
            rippleView!!.rippleType = rippleType
            rippleView!!.minRadius = minRadius
            rippleView!!.rippleSize = rippleSize
            rippleView!!.borderWidth = borderWidth
            rippleView!!.duration = duration
            rippleView!!.initPaints()
            addView(
                rippleView,
                params
            )
        }
    }
}
