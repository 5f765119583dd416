/*
 * Measures and deletes a cache directory tree named by a path: getCacheSize() sums file lengths
 * recursively, and clearCache() deletes depth-first while summing the lengths it visits. A missing
 * path gives 0.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

import java.io.File;

public class ClearCache implements IClearCache{
	public String cacheDir;
	public ClearCache(String path){
		cacheDir = path;
	}

	@Override
	public long getCacheSize() {
		File file = new File(cacheDir);
		if(file.exists()){
			return sizeOf(file);
		}else{
			return 0;
		}
	}

	@Override
	public long clearCache() {
		File file = new File(cacheDir);
		if(file.exists()){
			return  deleteRecursively(file);
		}else{
			return 0;
		}
	}

	/**
	 * 删除指定文件或目录及其下所有文件,返回删除的字节数
	 */
	public long deleteRecursively(File path) {
		long result = 0;
		if(!path.exists()){
			return 0;
		}
		if (path.isFile()) {
			result += path.length();
			path.delete();
		} else if (path.isDirectory()) {// 如果下面还有文件        
			File[] files = path.listFiles();
			for (File file : files) {
				result += deleteRecursively(file);
			}
			path.delete();
		} else {
			return 0;
		}
		return result;
	}

	public long sizeOf(File path) {
		long size = 0;
		if(!path.exists()){
			return 0;
		}
		if (path.isFile()) {
			size +=path.length();
		} else if (path.isDirectory()) {// 如果下面还有文件        
			File[] files = path.listFiles();
			for (File file : files) {
				size += sizeOf(file);
			}
		} else {
			return 0;
		}
		return size;
	}
	
}
