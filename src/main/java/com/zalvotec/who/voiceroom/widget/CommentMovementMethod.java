/*
 * Lets a TextView react to taps on its ClickableSpans. On press it finds the span under the
 * finger, selects that span's text and paints a highlight behind it. On release it clicks that
 * span and clears the highlight and the selection. Press and release share clickableSpans and
 * highlightSpan, so a release acts on the span found at press time. A press outside any span tints
 * the whole TextView instead, and every event is also handed to Touch.onTouchEvent so the text
 * still scrolls.
 */
package com.zalvotec.who.voiceroom.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.voiceroom.R;

public class CommentMovementMethod extends BaseMovementMethod{
    public static final int transparentBgId = R.color.transparent;
    /**
     * False while the current press began on a ClickableSpan and true otherwise; only ACTION_DOWN
     * changes it, and it is read through getPassToTv.
     */
    private boolean passToTv = true;// 是否传递事件给TextView
    /**
     * Spans found under the last ACTION_DOWN point; ACTION_UP reuses them rather than hit-testing
     * the release point, so it relies on a press having come first.
     */
    private ClickableSpan[] clickableSpans;
    private BackgroundColorSpan highlightSpan;
    private int textViewBgColorId;
    private int clickableSpanBgColorId;

    private void setPassToTv(boolean passToTv) {
        this.passToTv = passToTv;
    }

    public boolean getPassToTv() {
        return passToTv;
    }

    /**
     * The constructor, initializing {@code clickableSpanBgColorId} and {@code textViewBgColorId}
     */
    public CommentMovementMethod() {
        super();
        textViewBgColorId = transparentBgId;
        clickableSpanBgColorId = textViewBgColorId;
    }

    /**
     * The constructor, initializing {@code clickableSpanBgColorId} , and making
     * {@code textViewBgColorId} transparent.
     * 
     * @param clickableSpanBgColorId id from colors.xml of which is the
     *            background color of clicked ClickableSpan
     */
    public CommentMovementMethod(int clickableSpanBgColorId) {
        super();
        this.clickableSpanBgColorId = clickableSpanBgColorId;
        textViewBgColorId = transparentBgId;
    }

    /**
     * @param clickableSpanBgColorId id from colors.xml of which is the
     *            background color of clicked ClickableSpan
     * @param textViewBgColorId id from colors.xml of which is the background
     *            color of TextView when touching.
     */
    public CommentMovementMethod(int clickableSpanBgColorId, int textViewBgColorId) {
        super();
        this.clickableSpanBgColorId = clickableSpanBgColorId;
        this.textViewBgColorId = textViewBgColorId;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view, so padding is removed and scroll is
            // added to reach layout coordinates; for example, x 50 with total left padding 10 and
            // scrollX 0 gives layout x 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // An empty range at off returns the spans covering that character; when spans overlap,
            // only the first one is highlighted and later clicked.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length > 0) {
                setPassToTv(false);// 此时，在点 上一层元素，不进行滑动
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));

                // 设置点击的话题文字的背景
                highlightSpan = new BackgroundColorSpan(WBContext.getAppContext().getResources()
                        .getColor(clickableSpanBgColorId));
                // The span object is kept in highlightSpan so that ACTION_UP or a cancel can
                // remove exactly this highlight.
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                setPassToTv(true);
                widget.setBackgroundResource(textViewBgColorId);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (clickableSpans.length > 0) {
                clickableSpans[0].onClick(widget);
                if (highlightSpan != null) buffer.removeSpan(highlightSpan);
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(transparentBgId);
        } else if (action != MotionEvent.ACTION_MOVE){
            if (highlightSpan != null) buffer.removeSpan(highlightSpan);
            widget.setBackgroundResource(transparentBgId);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
