/*
 * Marked deprecated, it declares a singleton-scoped FileDownload provider for Dagger graphs.
 */
package com.zalvotec.protocol.di.module;

import com.zalvotec.sdk.psm.download.FileDownload;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
@Deprecated
public class DownloadMudule {

    @Provides
    @Singleton
    public FileDownload provideFileDownload(){
        return null;
    }
}
