/*
 * Wraps one pending dialog with its DialogType and an integer priority level so that dialogs can
 * be ordered by level. The constructor derives the level from the type, setLevel can override it
 * later, and compareTo orders ascending, so a lower level sorts first.
 */
package com.zalvotec.sdk.psm.globaldialog.bean;

import androidx.annotation.NonNull;

public class DialogQueueData implements Comparable<DialogQueueData> {
    /**
     * Held as a plain Object, so whoever reads it must cast it back to the concrete dialog class
     * that was stored.
     */
    private Object dialog;
    private int level;
    private final DialogType dialogType;
    private boolean notADVInShowing = false;

    public enum DialogType {
        APKUPDATE,
        ADV,
        ERROR,
        SIGIN,
        VERIFIED, // 实名认证
        GEETEST,
        CERTIFICATION,
        FORBIDDENDEVICE,
        ANTIADDICTION,
        REDPACKAGERESULT,
        PAY,
        QUICK_PAY,
        TOPICTWINDOW // 话题弹框
    }

    public DialogQueueData(DialogType dialogType) {
        this.dialogType = dialogType;
        // Each branch fixes one type's level. For example, ERROR gets 2 and ADV gets 7, so an
        // ERROR entry sorts ahead of an ADV entry. REDPACKAGERESULT matches no branch and keeps
        // the int default 0, the same level as GEETEST.
        if (dialogType == DialogType.GEETEST) setLevel(0);
        else if (dialogType == DialogType.ERROR) setLevel(2);
        else if (dialogType == DialogType.APKUPDATE) setLevel(3);
        else if (dialogType == DialogType.CERTIFICATION) setLevel(4);
        else if (dialogType == DialogType.VERIFIED) setLevel(5);
        else if (dialogType == DialogType.ADV) setLevel(7);
        else if (dialogType == DialogType.SIGIN) setLevel(9);
        else if (dialogType == DialogType.FORBIDDENDEVICE) setLevel(11);
        else if (dialogType == DialogType.ANTIADDICTION) setLevel(13);
        else if (dialogType == DialogType.PAY) setLevel(15);
        else if (dialogType == DialogType.TOPICTWINDOW) setLevel(16);
        else if (dialogType == DialogType.QUICK_PAY) setLevel(17);
    }

    public Object getDialog() {
        return dialog;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public int getLevel() {
        return level;
    }

    public boolean isNotADVInShowing() {
        return notADVInShowing;
    }

    public void setDialog(Object dialog) {
        this.dialog = dialog;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNotADVInShowing(boolean notADVInShowing) {
        this.notADVInShowing = notADVInShowing;
    }

    @Override
    public int compareTo(@NonNull DialogQueueData o) {
        // Returns the difference of the two levels: GEETEST (0) against ERROR (2) gives -2, so
        // GEETEST orders first, and equal levels give 0.
        return getLevel() - o.getLevel();
    }
}
