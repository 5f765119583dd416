/*
 * Custom view that paints a gift banner background as two rounded rectangles. Each is filled with
 * a diagonal linear gradient that fades to transparent. Sizes are converted from dp in the
 * constructor. Paints and rects are rebuilt from the screen width on every draw, so setBgColor
 * shows on the next onDraw after its invalidate.
 */
package com.zalvotec.sdk.widget.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalvotec.sdk.psm.common.util.ViewUtils;

public class NormalGiftItemBg extends View {
    private int yellowColor = Color.parseColor("#FFE344");
    private int blackColor = Color.parseColor("#000000");
    private int transparentColor = Color.parseColor("#00000000");
    /**
     * Banner height, 46dp converted to pixels in the constructor.
     */
    private int height = 0;
    /**
     * The inner rect is inset by this on top, left and bottom only, leaving a 1dp edge of the
     * outer fill showing there.
     */
    private int strokeWidth = 0; //内边框说边宽度 线性渐变时 x y 坐标
    RectF outerRect;
    RectF innerRect;

    private Paint outerPaint;
    private Paint innerPaint;

    private Bitmap bitmap;
    private BitmapShader shader;
    private Matrix matrix;
    /**
     * The gradient ends at width minus this inset. For example, on a 1080px screen at density 3,
     * 50dp is 150px, so both gradients end near x 930. Points past the end of the gradient line
     * take the end color, which is transparent, because of CLAMP.
     */
    private int endInset = 0;

    private int bgColor = Color.parseColor("#FFFFFF");

    /**
     * Given in dp and converted to pixels at each draw.
     */
    private int cornerRadius = 25;

    private Context context;
    private RelativeLayout parentLayout;

    public NormalGiftItemBg(Context context) {
        this(context, null);
    }

    public NormalGiftItemBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NormalGiftItemBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;


        height = ViewUtils.dpToPx(context, 46);
        strokeWidth = ViewUtils.dpToPx(context, 1);
        endInset = ViewUtils.dpToPx(context, 50);

    }


    /**
     * Sized from the display width, not the view's own measured width, so the rects can extend
     * past the view's bounds.
     */
    private void initPaints() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        Log.d("width---->", width + "");

        outerRect = new RectF(0, 0, width, height);
        // The inner rect keeps the full right edge, so the border shows only on the left, top and
        // bottom.
        innerRect = new RectF(strokeWidth, strokeWidth, width, height - strokeWidth);


        //外边框
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true); // 消除锯齿

        LinearGradient outGradient = new LinearGradient(0, 0, width - endInset, height, new int[]{bgColor, transparentColor}, null, Shader.TileMode.CLAMP);
        outerPaint.setShader(outGradient);

        //内边框
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);

        // Inner fill runs from opaque black to transparent, drawn over the outer gradient.
        LinearGradient InnerGradient = new LinearGradient(strokeWidth, strokeWidth, width - endInset, height - strokeWidth, new int[]{blackColor, transparentColor}, null, Shader.TileMode.CLAMP);
        innerPaint.setShader(InnerGradient);

        matrix = new Matrix();


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilding here is what lets a new bgColor take effect; the gradients are not cached
        // between draws.
        initPaints();
        // Outer is drawn first, so the inner rect covers it except for the 1dp edge.
        canvas.drawRoundRect(outerRect, ViewUtils.dpToPx(context, cornerRadius), ViewUtils.dpToPx(context, cornerRadius), outerPaint);
        canvas.drawRoundRect(innerRect, ViewUtils.dpToPx(context, cornerRadius), ViewUtils.dpToPx(context, cornerRadius), innerPaint);

    }

    /**
     * Takes an ARGB color int; invalidate schedules the redraw that rebuilds the outer gradient.
     */
    public void setBgColor(int color) {
        bgColor = color;

        invalidate();
    }
}
