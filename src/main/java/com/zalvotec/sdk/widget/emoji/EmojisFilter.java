package com.zalvotec.sdk.widget.emoji;

import android.text.Editable;
import android.widget.EditText;

import com.zalvotec.sdk.widget.emoji.utils.EmojiFilter;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;

/**
 * Replaces the emoji in the changed range of an EditText with image spans sized to the field's
 * font height.
 */
public class EmojisFilter extends EmojiFilter {
    @Override
    public void apply(EditText editText, CharSequence text, int start, int before, int count) {
        if (editText == null || count <= 0) {
            return;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        int size = EmojiKeyboardUtils.getFontHeight(editText);
        EmojiconHandler.addEmojisInRange(editText.getContext(), editable, size,
                EmojiconSpan.ALIGN_BOTTOM, (int) editText.getTextSize(), start, count);
    }
}
