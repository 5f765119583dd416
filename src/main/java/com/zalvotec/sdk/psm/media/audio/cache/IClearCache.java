/*
 * Contract for reading a cache's total size and clearing it.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

public interface IClearCache {
	public long getCacheSize();
	public long clearCache();
}
