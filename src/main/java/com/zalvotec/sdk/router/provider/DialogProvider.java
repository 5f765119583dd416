/*
 * ARouter provider contract for showing a dialog on a given Activity, either from one string or
 * from a map of string parameters.
 */
package com.zalvotec.sdk.router.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface DialogProvider extends IProvider {
    void showDialog(Activity activity, String s);
    void showDialogWithParams(Activity owner, Map<String, String> params);
}
