// Stand-in for the NetEase live player (com.netease.nimlib:neliveplayer, not served here; its decoder is native): SDK settings given at init.
package com.netease.neliveplayer.sdk.model;

public class NESDKConfig {

    public String dataUploadListener;
    public boolean isCloseTimeOutProtect;
}
