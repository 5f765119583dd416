/*
 * Two callbacks for when a float's confirm or cancel is clicked.
 */
package com.zalvotec.who.voiceroom.listener;

public interface AudioFloatClickListener {

    void onConfirmClick();

    void onCancelClick();

}
