/*
 * Lets Dagger obtain a FileDownload from a DownloadMudule: each get calls provideFileDownload anew
 * and throws NullPointerException when it returns null, since the provider is not marked Nullable.
 */
package com.zalvotec.protocol.di.module;

import com.zalvotec.sdk.psm.download.FileDownload;

import dagger.internal.Factory;

public final class DownloadMudule_ProvideFileDownloadFactory implements Factory<FileDownload> {
  private final DownloadMudule module;

  public DownloadMudule_ProvideFileDownloadFactory(DownloadMudule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FileDownload get() {
    FileDownload provided = module.provideFileDownload();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * create keeps no cache; the factory it returns calls the module on every get.
   */
  public static Factory<FileDownload> create(DownloadMudule module) {
    return new DownloadMudule_ProvideFileDownloadFactory(module);
  }
}
