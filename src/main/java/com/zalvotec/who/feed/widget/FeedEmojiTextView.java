/*
 * When text is set, turns each "audio_N" or "image_N" marker into a clickable span, numbering the
 * markers from zero in the order they appear. Taps are resolved in onTouchEvent itself: it finds
 * the span under the finger, and that span passes its index and marker text to the listener if one
 * is set.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.widget.EmojiTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Feed text with emoji. Markers of voice or image attachments inside the text ("audio_12",
 * "image_3") become links: a tap on one calls the listener with the marker's index among the
 * markers and the marker itself.
 */
public class FeedEmojiTextView extends EmojiTextView {

    /**
     * The pattern has no word boundaries, so "myimage_12b" still yields the marker "image_12". The
     * digits are required, so a bare "image_" is ignored.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("(audio|image)_\\d+");

    public interface OnImageLinkClickListener {
        void onImageLinkClick(View view, int position, String matchedSign);
    }

    /**
     * Each span reads this field when it is tapped, so a listener set after setText still receives
     * the taps.
     */
    private OnImageLinkClickListener onImageLinkClickListener;

    public FeedEmojiTextView(Context context) {
        super(context);
    }

    public FeedEmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnImageLinkClickListener(OnImageLinkClickListener listener) {
        this.onImageLinkClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text goes straight to the parent unchanged, with its original buffer type.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            Matcher matcher = LINK_PATTERN.matcher(text);
            // The index counts matches in order, not the marker's digits. For example, "audio_5
            // and image_2" gives indexes 0 and 1.
            int position = 0;
            while (matcher.find()) {
                ssb.setSpan(new ImageLinkSpan(position++, matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = ssb;
            // SPANNABLE keeps the spans attached and makes getText() a Spannable, which
            // onTouchEvent requires before it looks for spans.
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    /**
     * Marker links answer taps even without a link movement method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spannable && getLayout() != null) {
            // Converts the touch point into layout coordinates by removing the padding and adding
            // the current scroll.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // Only ACTION_UP is checked, so a drag that ends over a marker also counts as a tap.
            ImageLinkSpan[] spans = ((Spannable) getText()).getSpans(offset, offset, ImageLinkSpan.class);
            if (spans.length > 0) {
                // Only the first span found is used. Returning true consumes the event, so the
                // parent's touch handling is skipped.
                spans[0].onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The class is inner rather than static so that it can reach the view's current listener.
     */
    private class ImageLinkSpan extends ClickableSpan {
        private final int position;
        private final String sign;

        ImageLinkSpan(int position, String sign) {
            this.position = position;
            this.sign = sign;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (onImageLinkClickListener != null) {
                onImageLinkClickListener.onImageLinkClick(widget, position, sign);
            }
        }
    }
}
