/*
 * Handles touches on a TextView's spannable text so that a ClickableSpan is highlighted while
 * pressed and clicked only on a quick tap. A down event finds the spans under the finger and
 * stores them with the down time for the matching up event. On up, the first span fires if it is
 * released within CLICK_TIMEOUT_MS, and up or cancel clears the highlight, the selection and the
 * background. Every event is then passed to Touch.onTouchEvent for scrolling.
 */
package com.zalvotec.who.voiceroom.util.spannable;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.voiceroom.R;

public class VoiceRoomMovementMethod extends BaseMovementMethod {

    /**
     * Spans found on the last down event; the up branch reads them, so it depends on a preceding
     * down.
     */
    private ClickableSpan[] clickableSpans;
    /**
     * False while the current touch started on a clickable span; callers read it through
     * isPassToTv.
     */
    private boolean passToTv = true;
    private long touchDownTime;

    public static final long CLICK_TIMEOUT_MS = 500;

    private BackgroundColorSpan pressedSpan;

    public static final int TRANSPARENT_COLOR_ID = R.color.transparent;

    /**
     * Both are color resource ids: the span color is resolved with getColor, and the view color is
     * applied with setBackgroundResource.
     */
    private int textViewBgColorId; // textview背景色ID
    private int clickableSpanBgColorId; // 点击span的背景色ID

    public VoiceRoomMovementMethod(){
        this.textViewBgColorId =  TRANSPARENT_COLOR_ID;
        this.clickableSpanBgColorId =  TRANSPARENT_COLOR_ID;
    }

    public VoiceRoomMovementMethod(int clickableSpanBgColorId){
        this.clickableSpanBgColorId = clickableSpanBgColorId;
        this.textViewBgColorId = TRANSPARENT_COLOR_ID;
    }

    public VoiceRoomMovementMethod(int clickableSpanBgColorId, int textViewBgColorId){
        this.clickableSpanBgColorId = clickableSpanBgColorId;
        this.textViewBgColorId = textViewBgColorId;
    }

    private void setPassToTv(boolean passToTv) {
        this.passToTv = passToTv;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // scroll; for example, x of 120 with 20 padding and 0 scroll gives 100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // With the same start and end offset, this returns the spans that cover that character
            // position.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            touchDownTime = System.currentTimeMillis();
            if (clickableSpans.length > 0) {
                setPassToTv(false);
                // Only the first span is selected and given a background span, so just that text
                // shows the pressed color.
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                pressedSpan = new BackgroundColorSpan(WBContext.getAppContext().getResources().getColor(clickableSpanBgColorId));
                buffer.setSpan(pressedSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setPassToTv(true);
                // A touch outside any span colors the whole TextView instead.
                widget.setBackgroundResource(textViewBgColorId);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (clickableSpans.length > 0) {
                // Example: a down at 1000 ms and an up at 1400 ms is 400, which is under 500, so
                // the span clicks; an up at 1600 ms only removes the highlight.
                if (System.currentTimeMillis() - touchDownTime < CLICK_TIMEOUT_MS) {
                    clickableSpans[0].onClick(widget);
                }
                if (pressedSpan != null) {
                    buffer.removeSpan(pressedSpan);
                }
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(TRANSPARENT_COLOR_ID);
        } else if (action != MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                buffer.removeSpan(pressedSpan);
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(TRANSPARENT_COLOR_ID);
        }
        // The return value is always Touch's, so the span handling above never decides by itself
        // whether the event is consumed.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
