/*
 * Renders a vertical selector wheel from a WheelViewAdapter and tracks the selected index in
 * currentItem. Measuring reads every item's text so the width fits the widest item. The height is
 * visibleItems rows, each row being the text height plus padding above and below. Drawing centres
 * currentItem with its neighbours above and below, shifted by dragOffset while a finger moves.
 * onTouchEvent turns the accumulated drag into whole-row steps through setCurrentItem, which
 * notifies changingListeners of each change it makes.
 */
package com.zalvotec.widget.timepicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalvotec.widget.timepicker.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: the adapter's items stacked, the current one centred between two divider
 * lines. Dragging moves one item per item height; a cyclic wheel wraps around its ends. Every
 * change of the current item is told to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space above and below each item's text, and left and right of the widest text. It is 10 dp
     * in pixels.
     */
    private final float itemPadding;

    private float lastTouchY;
    /**
     * How far, in pixels, the current drag has shifted the rows from rest. onTouchEvent keeps it
     * within one item height of zero and clears it on release.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF999999);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setColor(Color.BLACK);
        dividerPaint.setColor(0xFFE0E0E0);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // A shorter adapter pulls the selection back to its last item, or to 0 when the adapter is
        // empty. Listeners are not told of this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Only the height depends on this count, so a new layout is requested.
        requestLayout();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int sizeSp) {
        // Row height and measured width both follow the text size, so the view is laid out again
        // as well as redrawn.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerTextPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously, in the order they were added.
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps into 0..count-1 even for negative indexes. With 12 items, -1 gives ((-1 % 12)
            // + 12) % 12 = 11, and 25 gives (1 + 12) % 12 = 1.
            index = ((index % count) + count) % count;
        }
        // Setting the index that is already current neither notifies listeners nor redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float getItemHeight() {
        Paint.FontMetrics fm = centerTextPaint.getFontMetrics();
        // Row height is the centre text's line height plus itemPadding above and below. A 20 px
        // line height with 10 px padding gives 40 px.
        return (fm.descent - fm.ascent) + itemPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                maxWidth = Math.max(maxWidth, centerTextPaint.measureText(text.toString()));
            }
        }
        int width = (int) Math.ceil(maxWidth + itemPadding * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = centerTextPaint.getFontMetrics();
        // drawText places the baseline at y, and ascent is negative. Shifting by -(ascent +
        // descent) / 2 puts the middle of the text on y: with ascent -15 and descent 5, the shift
        // is 5.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // With 5 visible items, half is 3, so 7 rows are drawn. The extra row at each end fills
        // the space uncovered while dragOffset shifts the rows.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                // On a cyclic wheel, the rows past either end show items from the other end,
                // wrapped the same way as in setCurrentItem.
                index = ((index % count) + count) % count;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + k * itemHeight + dragOffset;
            canvas.drawText(text.toString(), x, y + baselineShift, k == 0 ? centerTextPaint : textPaint);
        }
        // The two dividers bound the centre row, one half item height above and below the vertical
        // middle.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when the view is disabled or empty lets the touch pass on instead of
        // starting a drag.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag once it has
                    // started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the distance since the previous event, so dragOffset is the
                // whole drag not yet turned into item steps.
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                float itemHeight = getItemHeight();
                // Dragging down by one item height shows the previous item, up the next one.
                while (dragOffset >= itemHeight) {
                    // With a 40 px item height, a 90 px downward drag steps back two items (90 →
                    // 50 → 10) and leaves 10 px of offset to draw.
                    dragOffset -= itemHeight;
                    // At the first item of a non-cyclic wheel, the leftover offset is dropped, so
                    // the rows cannot be pulled past the end.
                    if (!isCyclic && currentItem == 0) {
                        dragOffset = 0;
                        break;
                    }
                    setCurrentItem(currentItem - 1);
                }
                // An upward drag of one item height or more advances the selection. It stops in
                // the same way at the last item of a non-cyclic wheel.
                while (dragOffset <= -itemHeight) {
                    dragOffset += itemHeight;
                    if (!isCyclic && currentItem == getItemsCount() - 1) {
                        dragOffset = 0;
                        break;
                    }
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the shift, so the wheel jumps back to rest on the
                // current item.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
