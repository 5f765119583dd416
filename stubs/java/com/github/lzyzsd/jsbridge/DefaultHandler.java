// Stand-in for JsBridge (lzyzsd, not served here): handler for page messages sent without a handler name;
// it answers that the message reached the default handler.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
