/*
 * Extends the app-compat EditText with a list of EmojiFilter objects. After each text change they
 * run in the order they were added, each receiving the changed range. Filters are added through
 * addEmojiFilter, and none run until the first one is added.
 */
package com.zalvotec.sdk.widget.emoji.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalvotec.sdk.widget.emoji.utils.EmojiFilter;

import java.util.ArrayList;
import java.util.List;

/** Input whose emoji filters turn typed or pasted emoji into image spans on every change. */
public class EmojiEditText extends AppCompatEditText {

    /**
     * Created lazily by addEmojiFilter and null until then.
     */
    private List<EmojiFilter> filters;

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addEmojiFilter(EmojiFilter filter) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(filter);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // called from the super constructor too, before the list exists
        if (filters != null) {
            for (EmojiFilter filter : filters) {
                // lengthAfter is passed as count, the number of new characters from start onward.
                // A pure deletion passes 0.
                filter.apply(this, text, start, lengthBefore, lengthAfter);
            }
        }
    }
}
