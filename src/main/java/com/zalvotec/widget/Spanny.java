/*
 * A SpannableStringBuilder that appends text and attaches spans to the appended range in one
 * chained call, using the instance's spanFlags. Each append-style method returns this. appendSpan,
 * appendSpans and appendImage find their range as the last text.length() characters after
 * appending. Static helpers build a one-off SpannableString with spans over the whole text.
 * applySpanToMatches marks every non-overlapping occurrence of a substring already in the builder.
 */
package com.zalvotec.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {

    public interface GetSpan {
        Object provideSpan();
    }

    /**
     * Read on each applySpan call, so a change affects only spans applied afterwards. The static
     * helpers ignore it and always use exclusive-exclusive.
     */
    private int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    /**
     * 给整个字符串设置多个span
     *
     */
    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            applySpan(span, 0, length());
        }
    }

    public Spanny(CharSequence text, Object span) {
        super(text);
        applySpan(span, 0, text.length());
    }


    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    /**
     * 把字符串text弄成有span效果
     *
     * @param span 效果
     */
    public static SpannableString createSpannable(CharSequence text, Object span) {
        SpannableString str = new SpannableString(text);
        str.setSpan(span,
                0,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }


    public static SpannableString createSpannableWithSpans(CharSequence text, Object... spans) {
        SpannableString str = new SpannableString(text);
        for (Object span : spans) {
            str.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * 图片的span，图片占用text前面加上的"."字符
     */
    public Spanny appendImage(CharSequence text, ImageSpan imageSpan) {
        // Example: appending "abc" to a builder of length 5 adds ".abc" and the length becomes 9.
        // The image span covers 5 to 6, which is only the added dot, so the image replaces that
        // one character.
        CharSequence str = "." + text;
        append(str);
        applySpan(imageSpan, length() - str.length(), length() - str.length() + 1);
        return this;
    }

    public Spanny appendSpan(CharSequence text, Object span) {
        append(text);
        applySpan(span, length() - text.length(), length());
        return this;
    }

    /**
     * 给特定的一段字符串多个span
     *
     */
    public Spanny appendSpans(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            applySpan(span, length() - text.length(), length());
        }
        return this;
    }

    @Deprecated
    public Spanny appendText(CharSequence text) {
        append(text);
        return this;
    }

    /**
     * Each match gets a fresh span from spanItf, because setting the same span object again would
     * move it rather than copy it. Example: "aaaa" with "aa" marks 0–2 and 2–4 but never 1–3,
     * because the search resumes after each match.
     */
    public Spanny applySpanToMatches(CharSequence subsequence, GetSpan spanItf) {
        // an empty subsequence would match at the same index forever
        if (subsequence.length() == 0) {
            return this;
        }
        int index = 0;

        while (index != -1) {
            index = toString().indexOf(subsequence.toString(), index);
            if (index != -1) {
                applySpan(spanItf.provideSpan(), index, index + subsequence.length());
                index += subsequence.length();
            }
        }

        return this;
    }

    public void setSpanFlags(int spanFlags) {
        this.spanFlags = spanFlags;
    }
}
