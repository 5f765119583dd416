/*
 * Declares operations to read, replace, insert, append and clear the text of an input field.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

public interface InputTextInteract {
    void insertText(CharSequence text);

    void appendText(CharSequence text);

    CharSequence getText();

    void clearText();

    void setText(CharSequence text);
}
