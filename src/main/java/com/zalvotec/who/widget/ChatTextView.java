/*
 * TextView that hands every non-empty text to EmojiconHandler.addEmojis with a configurable emoji
 * size before displaying it. While pressed, its background also gets the pressed color filter.
 */
package com.zalvotec.who.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.widget.emoji.EmojiconHandler;
import com.zalvotec.who.R;

@SuppressLint("AppCompatCustomView")
public class ChatTextView extends TextView {

    private float emojiSize;

    public ChatTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ChatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ChatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * The size comes from the first ChatTextView attribute, falling back to chat_emoji_size. With
     * attrs the fallback is the truncated pixel offset; without attrs it is the rounded pixel
     * size.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs!=null){
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ChatTextView, defStyleAttr, 0);
            emojiSize = typedArray.getDimension(0, getResources().getDimensionPixelOffset(R.dimen.chat_emoji_size));
            typedArray.recycle();
        }else {
            emojiSize = getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable bg = getBackground();
        if (bg != null) {
            boolean stateFlag = false;
            for (int i = 0; i < getDrawableState().length; i++) {
                if (getDrawableState()[i] == android.R.attr.state_pressed) {
                    stateFlag = true;
                }
                if (stateFlag) {
                    bg.setColorFilter(BitmapUtils.getPressedColorFilter());
                } else {
                    bg.clearColorFilter();
                }
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if(!TextUtils.isEmpty(text)){
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), ssb, (int)emojiSize, 0,(int)emojiSize);
            text=ssb;

        }
        super.setText(text, type);
    }
}
