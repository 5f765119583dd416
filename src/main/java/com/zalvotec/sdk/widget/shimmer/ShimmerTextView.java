/*
 * Draws a coloured overlay on a range of a TextView's characters: either a fixed multi-colour
 * gradient or a tilted highlight swept across by a ValueAnimator. setShimmerColorInfo parses
 * colour strings into the Shimmer settings. updateBounds then measures the character range into
 * shimmerRect, and updateShader builds a LinearGradient for that rect. onDraw paints the rect over
 * the drawn text through a Porter-Duff mode; in sweep mode it shifts the shader by the animator's
 * fraction. The animator's listener only invalidates, throttled by FRAME_INTERVAL_MS, and the
 * animation is stopped on detach and whenever a static gradient is in use.
 */
package com.zalvotec.sdk.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.util.LangUtils;

public class ShimmerTextView extends AppCompatTextView {

    // Minimum time between redraws, roughly 30 frames per second.
    private static final long FRAME_INTERVAL_MS = 33L;
    /**
     * Built by createAnimator, so it stays null until setShimmer has run with a non-null Shimmer;
     * onDraw reads only its animated fraction, not its animated value.
     */
    @Nullable
    private ValueAnimator animator;
    /**
     * Wall-clock time of the last invalidate issued by updateListener, used for throttling.
     */
    private long lastInvalidateMillis = 0L;
    /**
     * Redraws only while the view is shown and at least FRAME_INTERVAL_MS has passed: with the
     * last redraw at 0 ms, an update at 20 ms is skipped and one at 35 ms redraws.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            long currentTimeMillis = System.currentTimeMillis();
            if (ShimmerTextView.this.isShown() && currentTimeMillis - ShimmerTextView.this.lastInvalidateMillis >= ShimmerTextView.FRAME_INTERVAL_MS) {
                ShimmerTextView.this.invalidate();
                ShimmerTextView.this.lastInvalidateMillis = currentTimeMillis;
            }

        }
    };
    /**
     * Stays null if reading the style attributes threw in initShimmer; setShimmerColorInfo and the
     * animation paths then do nothing.
     */
    @Nullable
    private Shimmer shimmer;
    /**
     * A paint separate from the text paint; it carries the gradient shader and the transfer mode,
     * and onDraw draws nothing while its shader is null.
     */
    private final Paint paint;
    /**
     * View-coordinate rectangle of the highlighted characters, filled by updateBounds and read by
     * updateShader and onDraw.
     */
    private final Rect shimmerRect;
    private final Matrix matrix;
    /**
     * Character range of the highlight, end exclusive as measureText and substring use it;
     * updateBounds ignores the range unless 0 <= textStart < textEnd.
     */
    private int textStart;
    private int textEnd;
    /**
     * Gates drawing in onDraw and bounds updates in onTextChanged.
     */
    private boolean colorInfoApplied;
    /**
     * Set by updateBounds and read by updateShader to choose the direction of a static gradient.
     */
    private boolean isRtl;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.shimmerRect = new Rect();
        this.matrix = new Matrix();
        this.textStart = 0;
        this.textEnd = 0;
        this.colorInfoApplied = false;
        this.isRtl = false;
        this.initShimmer(context, attrs);
    }

    /**
     * Makes both Shimmer colours the current text colour and drops any gradient, then rebuilds the
     * shader from the current rect.
     */
    private void resetShimmerColors() {
        if (this.shimmer != null) {
            this.shimmer.baseColor = this.getCurrentTextColor();
            this.shimmer.shiningColor = this.getCurrentTextColor();
            this.shimmer.gradientColors = null;
            this.shimmer.prepare();
            this.updateShader();
        }

    }

    /**
     * Without attributes the builder defaults are used; if parsing throws, setShimmer is never
     * called, so shimmer stays null. The TypedArray is recycled in either case.
     */
    private void initShimmer(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            this.setShimmer((new Shimmer.ColorHighlightBuilder()).build());
        } else {
            TypedArray customTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ShimmerTextView, 0, 0);

            try {
                this.setShimmer((new Shimmer.ColorHighlightBuilder()).fromAttributes(customTypedArray).build());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                customTypedArray.recycle();
            }

        }
    }

    /**
     * && binds tighter than ||, so the info counts as empty when it is null or when both colour
     * strings are empty.
     */
    private boolean isEmptyColorInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        return colorfulUsernameInfo == null || TextUtils.isEmpty(colorfulUsernameInfo.usernameColor) && TextUtils.isEmpty(colorfulUsernameInfo.shiningColor);
    }

    public void setShimmerColorInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        // The range defaults to the whole current text, so calling before setText gives an end of
        // 0 and the range is rejected by updateBounds until onSizeChanged widens it.
        this.setShimmerColorInfo(colorfulUsernameInfo, 0, this.getText().length());
    }

    public void setShimmerColorInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo, int start) {
        this.setShimmerColorInfo(colorfulUsernameInfo, start, this.getText().length());
    }

    public void setShimmerColorInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo, int start, int end) {
        // Does nothing when shimmer is null.
        if (this.shimmer != null) {
            if (this.isEmptyColorInfo(colorfulUsernameInfo)) {
                this.colorInfoApplied = false;
                // Reset runs before clearGradient, so the shader that resetShimmerColors rebuilds
                // is removed again and onDraw draws no overlay.
                this.resetShimmerColors();
                this.clearGradient();
            } else {
                this.textStart = start;
                this.textEnd = end;
                // The username colour is applied first because it decides whether gradientColors
                // is set, which selects static or sweep mode in the later steps.
                this.applyUsernameColor(colorfulUsernameInfo.usernameColor);
                this.applyShiningColor(colorfulUsernameInfo.shiningColor);
                this.colorInfoApplied = true;
                this.shimmer.autoStart = true;
                this.shimmer.prepare();
                // This shader uses the old rect; updateBounds measures the new range and calls
                // updateShader again.
                this.updateShader();
                this.updateBounds();
                this.maybeStartAnimation();
            }
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before shimmerRect exists.
        if (this.shimmerRect != null && this.colorInfoApplied && text.length() != 0) {
            // Keeps the range inside shorter text: with textEnd 10 and new text of length 6,
            // textEnd becomes 6.
            if (this.textEnd > text.length()) {
                this.textEnd = text.length();
            }

            this.updateBounds();
        }
    }

    /**
     * An empty or unparsable value leaves shimmer.shiningColor unchanged, keeping the value from
     * resetShimmerColors or an earlier call.
     */
    private void applyShiningColor(String shiningColor) {
        try {
            if (!TextUtils.isEmpty(shiningColor)) {
                this.shimmer.shiningColor = Color.parseColor(shiningColor);
            } else {
                WBLogger.w("colorfulUsernameInfo.shiningColor is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            WBLogger.e("%s. colorfulUsernameInfo.shiningColor: %s", e.getMessage(), shiningColor);
        }

    }

    private void applyUsernameColor(String usernameColor) {
        // An empty colour falls back to the current text colour with no gradient.
        if (TextUtils.isEmpty(usernameColor)) {
            this.applyColors(this.getCurrentTextColor(), null);
            WBLogger.w("colorfulUsernameInfo.usernameColor is empty");
        } else if (!TextUtils.isEmpty(usernameColor) && usernameColor.contains(",")) {
            // A comma separated list describes a static gradient.
            String[] colorsInText = usernameColor.split(",");
            // Pieces are not trimmed, so "#FF0000,#00FF00" yields two colours, and any piece that
            // fails to parse throws and discards the whole list.
            int[] colors = new int[colorsInText.length];

            try {
                for(int i = 0; i < colorsInText.length; ++i) {
                    colors[i] = Color.parseColor(colorsInText[i]);
                }

                // Only gradientColors is set here; baseColor keeps its previous value.
                this.shimmer.gradientColors = colors;
            } catch (Exception e) {
                e.printStackTrace();
                this.applyColors(this.getCurrentTextColor(), null);
                WBLogger.e("%s. colorfulUsernameInfo.usernameColor: %s", e.getMessage(), usernameColor);
            }
        } else {
            try {
                this.applyColors(Color.parseColor(usernameColor), null);
            } catch (Exception e) {
                e.printStackTrace();
                this.applyColors(this.getCurrentTextColor(), null);
                WBLogger.e("%s. colorfulUsernameInfo.usernameColor: %s", e.getMessage(), usernameColor);
            }
        }

    }

    /**
     * Clearing the shader is what switches the overlay off, since onDraw requires a non-null
     * shader.
     */
    private void clearGradient() {
        this.textStart = 0;
        this.textEnd = 0;
        this.paint.setShader(null);
        this.stopAnimation();
    }

    /**
     * A null gradient array clears gradientColors and sets baseColor; a non-null one replaces
     * gradientColors and leaves baseColor alone.
     */
    private void applyColors(@ColorInt int baseColor, int[] gradients) {
        if (gradients == null) {
            this.shimmer.gradientColors = null;
            this.shimmer.baseColor = baseColor;
        } else {
            this.shimmer.gradientColors = gradients;
        }

    }

    /**
     * Starts the colour sweep set up by setShimmerColorInfo, if it is not running yet.
     */
    public void startShimmer() {
        startAnimation();
    }

    /**
     * Runs only when an animator exists and is not started.
     */
    private void startAnimation() {
        if (this.animator != null && !this.isAnimating()) {
            this.stopAnimation();
            // stopAnimation strips every update listener, so the redraw listener is attached again
            // before starting.
            this.animator.addUpdateListener(this.updateListener);
            this.animator.start();
        }

    }

    /**
     * Does nothing while shimmerRect is empty, for example during construction before any bounds
     * were measured.
     */
    private void updateShader() {
        int width = this.shimmerRect.width();
        int height = this.shimmerRect.height();
        if (width != 0 && height != 0) {
            if (this.shimmer != null) {
                int localWidth = this.shimmer.computeGradientWidth(width);
                LinearGradient linearGradient;
                if (this.shimmer.gradientColors == null) {
                    // The sweep gradient lies in local coordinates from x 0 to the computed width;
                    // onDraw moves it with the shader's local matrix.
                    linearGradient = new LinearGradient(0.0F, 0.0F, (float)localWidth, 0.0F, this.shimmer.startColor, this.shimmer.endColor, Shader.TileMode.CLAMP);
                } else {
                    // Static gradient spans the highlighted text, reversed for right-to-left text.
                    int startX = this.isRtl ? this.shimmerRect.right : this.shimmerRect.left;
                    int endX = this.isRtl ? this.shimmerRect.left : this.shimmerRect.right;
                    linearGradient = new LinearGradient((float)startX, 0.0F, (float)endX, 0.0F, this.shimmer.gradientColors, null, Shader.TileMode.CLAMP);
                }

                this.paint.setShader(linearGradient);
            }

        }
    }

    /**
     * Replaces any existing animator, carrying over whether it was started, so a running shimmer
     * keeps running with the new settings.
     */
    private void createAnimator() {
        if (this.shimmer != null) {
            boolean wasStarted;
            if (this.animator != null) {
                wasStarted = this.animator.isStarted();
                this.animator.cancel();
                this.animator.removeAllUpdateListeners();
            } else {
                wasStarted = false;
            }

            // The end value is delay / animationDuration + 1, evaluated with Java's division for
            // those fields; for delay 2000 and duration 1000 it is 3.
            float[] values = new float[]{0.0F, this.shimmer.delay / this.shimmer.animationDuration + 1.0F};
            this.animator = ValueAnimator.ofFloat(values);
            this.animator.setRepeatMode(this.shimmer.repeatMode);
            this.animator.setRepeatCount(this.shimmer.repeatCount);
            // The total duration includes the delay, and onDraw maps the whole 0 to 1 fraction of
            // it onto the sweep.
            this.animator.setDuration(this.shimmer.animationDuration + this.shimmer.delay);
            this.animator.addUpdateListener(this.updateListener);
            if (wasStarted) {
                this.animator.start();
            }

        }
    }

    public boolean isAnimating() {
        return this.animator != null && this.animator.isStarted();
    }

    /**
     * Starts only when autoStart is set and the animator is idle, and only in sweep mode; a static
     * gradient instead makes sure the animator is stopped.
     */
    void maybeStartAnimation() {
        if (this.animator != null && !this.animator.isStarted() && this.shimmer != null && this.shimmer.autoStart) {
            if (this.shimmer.gradientColors == null) {
                this.startAnimation();
            } else {
                this.stopAnimation();
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the sweep after the view is reattached, since detaching stops it.
        this.maybeStartAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it does not keep invalidating a detached view.
        this.stopAnimation();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until setShimmerColorInfo has applied colours and a shader exists.
        if (this.colorInfoApplied && this.shimmer != null && this.paint.getShader() != null) {
            if (this.shimmer != null && this.shimmer.gradientColors != null) {
                // A static gradient needs no animation, so any running animator is stopped before
                // the fixed rect is painted.
                this.stopAnimation();
                canvas.drawRect(this.shimmerRect, this.paint);
            } else {
                // Travel distance covers the rect width plus the extra width added by the tilt.
                float gradientTranslateX = (float)Math.tan(Math.toRadians((double)this.shimmer.tilt)) * (float)this.shimmerRect.height() + (float)this.shimmerRect.width();
                // The offset runs from -gradientTranslateX to +gradientTranslateX; with tilt 0,
                // width 200 and fraction 0.25 it is -200 + 0.25 * 400 = -100, and adding a left of
                // 16 gives -84.
                float dx = this.lerp(-gradientTranslateX, gradientTranslateX, this.animator != null ? this.animator.getAnimatedFraction() : 0.0F);
                dx += (float)this.shimmerRect.left;
                this.matrix.reset();
                // The pivot is half the rect's width and height measured from the origin, not from
                // the rect's left and top; the rotation is applied before the translation.
                this.matrix.setRotate(this.shimmer.tilt, (float)this.shimmerRect.width() / 2.0F, (float)this.shimmerRect.height() / 2.0F);
                this.matrix.postTranslate(dx, 0.0F);
                this.paint.getShader().setLocalMatrix(this.matrix);
                canvas.drawRect(this.shimmerRect, this.paint);
            }

        }
    }

    /**
     * Linear interpolation: fraction 0 gives startValue and 1 gives endValue.
     */
    private float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.getText().length() != 0) {
            // A textEnd of 0 is treated as unset and widened to the full text; textStart is left
            // as it is.
            if (this.textEnd == 0 || this.textEnd > this.getText().length()) {
                this.textEnd = this.getText().length();
            }

            this.updateBounds();
        }
    }

    /**
     * Returns this so calls can be chained; the shader is rebuilt from the current rect, and the
     * animator is recreated with the new timing.
     */
    public ShimmerTextView setShimmer(@Nullable Shimmer shimmer) {
        this.shimmer = shimmer;
        if (shimmer != null) {
            // SRC_IN keeps the gradient only where text pixels already exist on the layer; DST_IN
            // keeps the text only where the gradient has alpha.
            this.paint.setXfermode(new PorterDuffXfermode(this.shimmer.inverted ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        }

        this.updateShader();
        this.createAnimator();
        if (shimmer != null) {
            // An offscreen layer gives the transfer mode the view's own pixels to combine with;
            // API level 21 gets a software layer and other levels a hardware layer.
            if (Build.VERSION.SDK_INT == 21) {
                this.setLayerType(1, this.getPaint());
            } else {
                this.setLayerType(2, this.getPaint());
            }
        } else {
            // Without a Shimmer no layer is needed, so the layer type is reset to none.
            this.setLayerType(0, null);
        }

        return this;
    }

    /**
     * Acts only while the animator is started; it also removes every listener, which
     * startAnimation has to re-add.
     */
    public void stopAnimation() {
        if (this.animator != null && this.isAnimating()) {
            this.animator.cancel();
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
        }

    }

    /**
     * Measures textStart to textEnd of the current text into shimmerRect, then refreshes the
     * shader and possibly starts the sweep.
     */
    public void updateBounds() {
        if (this.textStart < 0 || this.textStart >= this.textEnd) {
            return;
        }

        if (this.getText().length() <= 0) {
            return;
        }

        Layout textLayout = this.getLayout();
        int topOffset = 0;
        // Only the width of this rect comes from measureText; its top and bottom are filled in
        // below.
        Rect textRect = new Rect(0, 0, (int)this.getPaint().measureText(this.getText().toString(), this.textStart, this.textEnd), 0);

        String targetStr = this.getText().toString().substring(this.textStart, this.textEnd);
        int targetIndex = this.textStart;
        // Right-to-left text starts drawing at the end index of the range.
        if (LangUtils.containsArabic(targetStr)){
            this.isRtl = true;
            targetIndex = this.textEnd;
        }else {
            this.isRtl = false;
        }

        // Index 0 of getCompoundDrawables is the left drawable and index 2 the right one.
        Drawable drawableLeft = this.getCompoundDrawables()[0];
        Drawable drawableRight = this.getCompoundDrawables()[2];

        int startXOffset = this.getPaddingLeft();
        if (drawableLeft != null) {
            startXOffset += drawableLeft.getBounds().width();
            startXOffset += this.getCompoundDrawablePadding();
        }

        if (textLayout != null) {
            try{
                // Adds the layout's x position of the range start, or of its end for right-to-left
                // text; if this throws, the offset keeps only the padding and drawable terms.
                startXOffset += (int)textLayout.getPrimaryHorizontal(targetIndex);
            }catch (Exception e){
                WBLogger.e("Error: %s %s.getLayout()).getPrimaryHorizontal(%d).", e.getMessage(), this.getText().toString(), targetIndex);
            }

            Rect boundsRect = new Rect();
            this.getLineBounds(0, boundsRect);
            textRect.top = boundsRect.top;
            textRect.bottom = boundsRect.bottom;
            topOffset = boundsRect.top;
        }else {
            // Without a layout the rect spans the full measured height starting at 0.
            textRect.top = 0;
            textRect.bottom = this.getMeasuredHeight();
        }

        // Available content width, for example 300 measured minus 10 and 10 padding, a 24 px left
        // drawable and 8 px drawable padding gives 248.
        int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        if (drawableLeft != null) {
            width -= drawableLeft.getBounds().width();
        }

        if (drawableRight != null) {
            width -= drawableRight.getBounds().width();
        }

        if (drawableLeft != null || drawableRight != null) {
            width -= this.getCompoundDrawablePadding();
        }

        // The width is clamped to the measured range only when positive, so 248 available and a
        // range measuring 120 gives 120.
        if (width > 0 ) {
            if (width > textRect.width()) {
                width = textRect.width();
            }
        }

        // The rect starts at the computed x offset and has the measured line height below
        // topOffset.
        this.shimmerRect.set(startXOffset, topOffset, startXOffset + width, textRect.height() + topOffset);
        this.updateShader();
        this.maybeStartAnimation();
    }
}
