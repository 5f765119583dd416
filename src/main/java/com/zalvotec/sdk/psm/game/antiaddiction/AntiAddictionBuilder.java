/*
 * Builds the anti-addiction dialog. The Serializable data travels in the fragment's argument
 * Bundle under DATA_KEY, which Android restores on recreation. The callback is passed through a
 * setter and is not restored.
 */
package com.zalvotec.sdk.psm.game.antiaddiction;

import android.os.Bundle;

import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddictionData;

public class AntiAddictionBuilder {
    public static final String DATA_KEY = "data";

    public AntiAddictionDialogFragment buildDialog(AntiAddictionData data,AntiAddictionResultCallback callback){
        AntiAddictionDialogFragment f = new AntiAddictionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_KEY,data);
        f.setArguments(bundle);
        f.setCallback(callback);
        return f;
    }

}
