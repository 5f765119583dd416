/*
 * Error channel shared by the image and SVGA dress widgets.
 */
package com.zalvotec.sdk.headerdress.callback;

public interface DressWidgetCallback {

    void onLoadError(Throwable throwable);

}
