/*
 * Reports a finished SVGA decode, or a cache hit, for a dress widget.
 */
package com.zalvotec.sdk.headerdress.callback;

public interface DressSvgaViewLoadCallback extends DressWidgetCallback {

    void onSvgaLoaded(boolean decodeOnly);

}
