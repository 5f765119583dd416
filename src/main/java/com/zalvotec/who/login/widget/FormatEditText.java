/*
 * Formats typed text as a phone number in groups of 3, 4 and 4 separated by spaces; for example,
 * 13812345678 is shown as "138 1234 5678". A whitespace filter drops insertions that are only
 * blanks and records whether the latest edit inserted or deleted text. After each change, the
 * watcher strips the spaces and rebuilds the text with separators. It then moves the cursor back
 * next to the edited character. Because setText calls afterTextChanged again, suppressWatcher is
 * set before each rewrite so that the nested call returns at once. Finally, the listener gets the
 * text without spaces.
 */
package com.zalvotec.who.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormatEditText extends MaterialEditText
{
    private WhiteSpaceFilter whiteSpaceFilter = new WhiteSpaceFilter();
    /**
     * One-shot flag that lets the watcher skip the change caused by its own setText.
     */
    boolean suppressWatcher = false;
    /**
     * True when the latest filtered edit inserted characters, false when it only deleted them.
     */
    boolean inputPresent;
    private OnPhoneInputListener phoneInputListener;

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public FormatEditText(Context context)
    {
        super(context);
        init();
    }

    /**
     * Called from every constructor, so all instances get the filter and the watcher.
     */
    void init()
    {
        setFilters(new InputFilter[]
                { whiteSpaceFilter });
        addTextChangedListener(new MyTextWatcher(this));
    }

    public void setOnPhoneInputListener(OnPhoneInputListener phoneInputListener)
    {
        this.phoneInputListener = phoneInputListener;
    }

    class WhiteSpaceFilter implements InputFilter
    {
        private boolean allowBlank;

        public WhiteSpaceFilter()
        {
        }

        public void setAllowBlank(boolean allowBlank)
        {
            this.allowBlank = allowBlank;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend)
        {
            // A deletion arrives with an empty source range (start equals end).
            inputPresent = start != end;
            // Blank-only input is replaced by nothing unless the watcher has enabled blanks during
            // a rewrite.
            if (TextUtils.isEmpty(source.toString().trim()) && !allowBlank)
            {
                return "";
            }

            return source;
        }

    }

    class MyTextWatcher implements TextWatcher
    {
        String separator = " ";
        EditText editText;

        public MyTextWatcher(EditText editText)
        {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (suppressWatcher)
            {
                suppressWatcher = false;
                return;
            }
            whiteSpaceFilter.setAllowBlank(true);
            // Removes the separators so that the rest of the method works on the raw characters;
            // the characters are not checked to be digits.
            String work = s.toString().trim().replaceAll(separator, "");
            int workLen = work.length();
            // The cursor position is measured in the old formatted text, separators included.
            int selectionIndex = FormatEditText.this.getSelectionStart();

            StringBuilder ret = new StringBuilder();
            // Up to three characters need no separator; the text is reset to the raw form and the
            // cursor is kept within its length.
            if (workLen <= 3)
            {
                suppressWatcher = true;
                int cursor = selectionIndex;
                if (selectionIndex > workLen)
                {
                    cursor = workLen;
                }

                editText.setText(work);
                editText.setSelection(cursor);
            } else if (workLen > 3 && workLen <= 7)
            {
                for (int i = 0; i < work.length(); i++)
                {
                    char c = work.charAt(i);
                    ret.append(c);

                    // A separator after the third character gives, for example, "1234" as "123 4".
                    if (i == 2)
                    {
                        ret.append(separator);
                    }
                }

                suppressWatcher = true;
                int cursor = selectionIndex;
                if (workLen == 4)
                {
                    // Typing "4" after "123" leaves the cursor at 4, before the new character in
                    // "123 4"; moving it to 5 puts it after that character.
                    if (inputPresent && selectionIndex > 3)
                    {
                        cursor++;
                    }
                } else if (workLen == 7)
                {
                    if (inputPresent)
                    {

                    } else
                    {

                    }
                }
                // Keeps the cursor inside the rebuilt text so that setSelection gets a valid
                // index.
                if (cursor > ret.length())
                {
                    cursor = ret.length();
                }
                editText.setText(ret.toString());
                editText.setSelection(cursor);
            } else if (workLen > 7 && workLen <= 11)
            {
                for (int i = 0; i < work.length(); i++)
                {
                    char c = work.charAt(i);
                    ret.append(c);

                    // Separators after the third and seventh characters give, for example,
                    // "12345678" as "123 4567 8".
                    if (i == 2 || i == 6)
                    {
                        ret.append(separator);
                    }
                }

                if (workLen == 8)
                {
                    if (inputPresent)
                    {
                        // Typing at the end of "123 4567" gives selection 9; in "123 4567 8" the
                        // cursor moves to 10, after the new character. The index 4 is the same
                        // case at the first separator.
                        if (selectionIndex == 4 || selectionIndex == 9)
                        {
                            selectionIndex++;
                        }
                    }
                } else if (workLen == 11)
                {
                    // Deleting down to 11 characters from the raw twelve-character form gives
                    // selection 11; adding 2 for the new separators puts it at 13, the end of "123
                    // 4567 8901".
                    if (!inputPresent)
                    {
                        if (selectionIndex >= 3)
                        {
                            if (selectionIndex >= 7)
                            {
                                if (selectionIndex >= 7)
                                {
                                    selectionIndex += 2;
                                }
                            } else
                            {
                                selectionIndex++;
                            }
                        }
                    }
                }
                int cursor = selectionIndex;
                if (selectionIndex > ret.length())
                {
                    cursor = ret.length();
                }
                suppressWatcher = true;
                editText.setText(ret.toString());
                editText.setSelection(cursor);
            } else if (workLen > 11)
            {
                suppressWatcher = true;
                if (workLen == 12)
                {
                    // Typing a twelfth character at the end gives selection 14; removing one for
                    // each of the two lost separators gives 12, the end of the raw text.
                    if (inputPresent)
                    {
                        if (selectionIndex >= 5)
                        {
                            selectionIndex--;
                        }
                        if (selectionIndex >= 9)
                        {
                            selectionIndex--;
                        }
                    }
                }
                int cursor = selectionIndex;
                if (selectionIndex > work.length())
                {
                    cursor = work.length();
                }
                editText.setText(work);
                editText.setSelection(cursor);
            }
            // Blanks are blocked again for user input once the rewrite is done.
            whiteSpaceFilter.setAllowBlank(false);
            // Reports the length and the text without separators; empty text is reported as false
            // with length 0.
            if (phoneInputListener != null)
            {
                if (work.length() > 0)
                    phoneInputListener.onPhoneInput(true, work.length(), work);
                else
                    phoneInputListener.onPhoneInput(false, 0, work);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
        }
    }

    public FormatEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FormatEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface OnPhoneInputListener
    {
        public void onPhoneInput(boolean phoneInput, int phoneLength, String value);
    }
}
