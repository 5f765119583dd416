/*
 * Common base for the image and SVGA dress widgets, each wrapping one view of type V. It holds the
 * context and the host HeaderDressView only weakly, along with the dress url and a lazily fetched
 * host hex string.
 */
package com.zalvotec.sdk.headerdress.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.callback.DressWidgetCallback;

import java.lang.ref.WeakReference;

public abstract class BaseDressWidget<V extends View> {

    protected WeakReference<Context> contextRef;//上下文
    protected WeakReference<HeaderDressView> hostViewRef;//容器
    protected String url;//装扮地址
    protected String hexString;//容器地址字符串

    protected String resolveHexString(){
        // The host is queried only while no hex string is stored, so the first non-empty value is
        // kept for good.
        if (TextUtils.isEmpty(hexString) && hostViewRef != null && hostViewRef.get() != null){
            hexString = hostViewRef.get().getHexString();
        }
        return hexString;
    }

    public void setWidgetVisibility(int visibility) {
        // Only a widget that is not currently VISIBLE is changed, so this call can show a widget
        // but never hide a visible one.
        if (getWidget() != null && getWidget().getVisibility() != View.VISIBLE) {
            getWidget().setVisibility(visibility);
        }
    }

    public abstract <T extends DressWidgetCallback> void load(String url, T callback);

    public abstract void clear();

    public abstract V getWidget();

    public abstract void updateVisibility(boolean isRunning, int loopCount);

}
