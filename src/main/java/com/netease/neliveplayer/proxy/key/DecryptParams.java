/*
 * Holds the key-service URL and a flag for skipping decryption; fetchKey reads the URL from the
 * shared static instance of this class.
 */
package com.netease.neliveplayer.proxy.key;

public final class DecryptParams {
    public boolean disableDecrypt = false;
    public String url;

    public DecryptParams(){
    }

    public DecryptParams(String getKeyUrl,boolean disable){
        this.url = getKeyUrl;
        this.disableDecrypt = disable;
    }

    @Override
    public final String toString(){
        return "getKeyUrl: "+url+" disableDecrypt: "+disableDecrypt;
    }

}
