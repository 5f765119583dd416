/*
 * Plays the expression's sound for a single-copy expression. It does nothing if the activity has
 * no sound pool helper.
 */
package com.zalvotec.who.activity;

class NativeGameActivity$35$2 implements Runnable {
    final NativeGameActivity$35 this$1;

    NativeGameActivity$35$2(NativeGameActivity$35 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        if (this.this$1.activity.soundPoolHelper != null) {
            this.this$1.activity.soundPoolHelper.playRingtone(this.this$1.name, false);
        }
    }
}
