/*
 * EditText that reapplies emoji spans to its whole text on every change, sized by the emojiSize
 * attribute or, without attributes, by the chat_emoji_size dimension. Each constructor sets the
 * size through initEmojiSize.
 */
package com.zalvotec.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.emoji.EmojiconHandler;

@SuppressLint("AppCompatCustomView")
public class EmojiEditText extends EditText {
    private int emojiSize;

    public EmojiEditText(Context context) {
        super(context);
        initEmojiSize(null, 0);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiSize(attrs, 0);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEmojiSize(attrs, 0);
    }

    private void initEmojiSize(AttributeSet attrs, int defStyle) {
        if (null != attrs) {
            // The attribute's fallback is the chat_emoji_size dimension, so a view declared
            // without emojiSize gets the same size as one built in code.
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.EmojiEditText);
            emojiSize = a.getDimensionPixelSize(R.styleable.EmojiTextView_emojiSize, getResources().getDimensionPixelOffset(R.dimen.chat_emoji_size));
            a.recycle();
        } else {
            emojiSize = getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Context context = getContext();
        // Runs over the full editable text, not only the changed range, and before the superclass
        // callback.
        EmojiconHandler.addEmojis(context, getText(), emojiSize, 1, emojiSize);
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

}
