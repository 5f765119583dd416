/*
 * Unit converters scale by the given context's display metrics, or by the system's when the
 * context is null. The size setters funnel into setViewSize, setViewHeight or setLayoutWidth,
 * which create new layout params when a view has none. The measuring helpers return the laid-out
 * size when there is one and otherwise measure the view without limits. One number typeface is
 * cached in a static field after its first load.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

/**
 * Static helpers for unit conversion, view sizes and margins, and measuring.
 */
public class ViewUtils {

    private static final String NUMBER_FONT = "fonts/DINNextW1G-BoldItalic.ttf";

    /**
     * Filled on the first getTypeface call and then reused for every later call and context.
     */
    private static Typeface numberTypeface;

    private ViewUtils() {
    }

    // ---- units ----

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: at density 1.5, 1 dp gives 1.5 and becomes 2 px; at
        // density 3, 10 dp gives 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metricsOf(context)));
    }

    public static int dp2px(float dp) {
        // A null context falls back to Resources.getSystem() metrics rather than those of an app
        // context.
        return dp2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixels(float dp) {
        return dp2px(null, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Scaled by density times the user's font scale, so the same sp value can give more pixels
        // than dp2px does.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metricsOf(context)));
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    private static android.util.DisplayMetrics metricsOf(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---- sizes ----

    /** Sets the width and height (pixels) of the view's layout params; the context is not needed. */
    public static void setViewSize(View view, Context context, int width, int height) {
        // The context parameter is ignored; only the pixel values are applied.
        setViewSize(view, width, height);
    }

    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet in a parent may have no params; plain LayoutParams are created then,
            // and these carry no margins.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // setLayoutParams is called even when the params were changed in place, because it also
        // requests a new layout.
        view.setLayoutParams(params);
    }

    public static void setViewsSize(View[] views, Context context, int width, int height) {
        if (views == null) {
            return;
        }
        // Null entries in the array are skipped by setViewSize's own null check.
        for (View view : views) {
            setViewSize(view, width, height);
        }
    }

    public static void setLayoutSize(View view, Context context, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setLayoutSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setSize(View view, Context context, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void resizeView(View view, Context context, int width, int height) {
        setViewSize(view, width, height);
    }

    /** Sets the height only. */
    public static void resizeView(View view, int height) {
        setViewHeight(view, height);
    }

    public static void setViewLayoutParams(View view, Context context, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setViewLayoutSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no params present, the width defaults to MATCH_PARENT.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        setViewHeight(view, height);
    }

    public static void setLayoutWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no params present, the height defaults to WRAP_CONTENT.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    /** Makes the view a square as wide as the screen. */
    public static void setupView(View view, Context context) {
        int width = DisplayUtil.getScreenWidth(context);
        setViewSize(view, width, width);
    }

    /** Caps the view's width: once it has been laid out wider than maxWidth it is set to maxWidth. */
    public static void limitWidth(View view, int maxWidth) {
        // getWidth is 0 before the first layout, so a call made earlier changes nothing. For
        // example, with maxWidth 300 a view laid out at 400 is set to 300, and one at 250 is left
        // alone.
        if (view != null && view.getWidth() > maxWidth) {
            setLayoutWidth(view, maxWidth);
        }
    }

    public static void setMaxWidth(View view, int maxWidth) {
        limitWidth(view, maxWidth);
    }

    /** Caps the view's height: once it has been laid out higher than maxHeight it is set to maxHeight. */
    public static void setMaxHeight(View view, int maxHeight) {
        // As in limitWidth, this has an effect only after layout, when getHeight exceeds the cap.
        if (view != null && view.getHeight() > maxHeight) {
            setViewHeight(view, maxHeight);
        }
    }

    public static void setScale(View view, float scale) {
        if (view == null) {
            return;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /** Clips the view to a rounded rectangle with the given corner radius (pixels). */
    public static void setRoundCorner(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The size is read when the outline is computed, not when the provider is set, so
                // a call made before layout still fits the laid-out view.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow, not the drawn content.
        view.setClipToOutline(true);
    }

    // ---- margins ----

    public static void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        if (params == null) {
            return;
        }
        // Only the params object changes; the caller still has to apply it to a view or request a
        // layout.
        params.setMargins(left, top, right, bottom);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params carry no margins are left unchanged without notice.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The params were changed in place, so a layout must be requested for the margins to
            // take effect.
            view.requestLayout();
        }
    }

    public static void setMarginsRelative(ViewGroup.MarginLayoutParams params, int start, int top, int end, int bottom) {
        if (params == null) {
            return;
        }
        // Start and end resolve to left or right by layout direction; no layout is requested here.
        params.setMarginStart(start);
        params.topMargin = top;
        params.setMarginEnd(end);
        params.bottomMargin = bottom;
    }

    // ---- measuring ----

    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        // A height of 0 is taken as not laid out yet, so a view really laid out at 0 gets measured
        // instead.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // The UNSPECIFIED constant is 0, which as a spec means size 0 in UNSPECIFIED mode, so the
        // view reports its natural size with no limit; this overwrites its current measured size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public static int measureViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        // Unlike getViewWidth, this always measures, even a view that is already laid out.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /** Measures the view with the given size and spec mode and returns its measured width. */
    public static int measureWidth(View view, int size, int mode) {
        // There is no null check here: a null view throws.
        measure(view, size, mode);
        return view.getMeasuredWidth();
    }

    /** Measures the view with the given size and spec mode and returns its measured height. */
    public static int measureHeight(View view, int size, int mode) {
        measure(view, size, mode);
        return view.getMeasuredHeight();
    }

    private static void measure(View view, int size, int mode) {
        // A negative size means unconstrained. Otherwise the same spec is used for both axes, so
        // size 200 with EXACTLY forces 200 by 200.
        int spec = size < 0
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(size, mode);
        view.measure(spec, spec);
    }

    /** Width of text drawn with the paint, plus the extra (padding) pixels. Empty text is 0 wide. */
    public static int measureTextWidth(Paint paint, String text, int extra) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        // The fractional width is rounded up before extra is added: 41.2 px with extra 8 gives 50.
        return (int) Math.ceil(paint.measureText(text)) + extra;
    }

    /** The view's bounds on screen. */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        // The coordinates are absolute on screen, including any status bar above the window; the
        // view must not be null.
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static int getScreenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /** A touch made by more than one pointer is ignored. */
    public static boolean isIgnoredTouch(MotionEvent event) {
        // A null event is not ignored; one pointer is not ignored; two or more are.
        return event != null && event.getPointerCount() > 1;
    }

    // ---- text ----

    /** The number font from the assets, loaded once. */
    public static Typeface getTypeface(Context context) {
        if (numberTypeface == null) {
            // The application context's assets are used so the cached typeface keeps no Activity;
            // the context must not be null on the first call.
            numberTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), NUMBER_FONT);
        }
        return numberTypeface;
    }

    /** Bold text in the number font. */
    public static void applyTextStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        // BOLD is passed as the style together with the cached font.
        textView.setTypeface(getTypeface(textView.getContext()), Typeface.BOLD);
    }
}
