/*
 * A TextView that rewrites any text it is given into a spannable with emoji images sized by
 * emojiSize. Each constructor resolves that size from the emojiSize attribute, defaulting to the
 * chat_emoji_size dimension, and then re-applies the current text.
 */
package com.zalvotec.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.emoji.EmojiconHandler;

@SuppressLint("AppCompatCustomView")
public class EmojiTextView extends TextView {
    private int emojiSize;
    public EmojiTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }
    private void initAttributes(AttributeSet attrs, int defStyle) {
        if(attrs!=null){
            final TypedArray array=getResources().obtainAttributes(attrs, R.styleable.EmojiTextView);
            emojiSize = array.getDimensionPixelSize(R.styleable.EmojiTextView_emojiSize, getResources().getDimensionPixelOffset(R.dimen.chat_emoji_size));
            array.recycle();
        } else{
            emojiSize = getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
        }
        // While the superclass constructor runs, emojiSize is still 0, so setText skipped
        // conversion then; setting the text again converts it.
        setText(getText());
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text or a zero size passes through unchanged; otherwise the text is copied into a
        // builder that EmojiconHandler edits in place.
        if(!TextUtils.isEmpty(text) && emojiSize > 0){
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), ssb, emojiSize, 1, emojiSize);
            text = ssb;
        }
        super.setText(text, type);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }
}
