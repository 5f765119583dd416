/*
 * Main-thread delivery step that passes a fetch result's status and key to the callback, unless
 * the callback is null or the fetcher was cancelled.
 */
package com.netease.neliveplayer.proxy.key;

final class KeyResultNotifier implements Runnable{
    final KeyFetcher fetcher;
    final KeyCallback callback;
    final KeyFetcher.KeyResult result;

    KeyResultNotifier(KeyFetcher fetcher,KeyCallback callback,KeyFetcher.KeyResult result){
        this.fetcher = fetcher;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run(){
        synchronized(fetcher){
            if(callback!=null && !fetcher.cancelled){
                callback.onResult(result.status,result.key);
            }
        }
    }
}
