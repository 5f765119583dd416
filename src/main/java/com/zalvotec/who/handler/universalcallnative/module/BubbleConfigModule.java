/*
 * Asks BubbleSystemUtil to refresh the chat bubbles. When the context is an AppCompatActivity, it
 * also sets that activity's result to RESULT_OK for the screen that started it.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.who.friend.widget.chatbubble.BubbleSystemUtil;

public class BubbleConfigModule {
    public static final String moduleName = "BubbleConfig";

    public static void resetBubbleAndFinish(Context context) {
        BubbleSystemUtil.getInstance().refreshBubbles();
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setResult(Activity.RESULT_OK);
        }
    }
}
