/*
 * Caches remote audio as files named after the last URL path segment, in the directory taken from
 * the shared AudioPlayData. queryCache() reports a hit whenever that file exists, and
 * startDownload() fetches the URL with the FileDownloader library, forwarding completion, errors
 * and progress to the listener set through setDownloadListener(). The directory and size setters
 * do nothing here, so the cache directory has to be set on the play data.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

public class AudioPlayDiskCacheImp extends AudioPlayCache {

    @Override
    public void setMaxSize(int maxSize) {
    }


    @NonNull
    private String fileNameFromUrl(String originalPath) {
        return originalPath.substring(originalPath.lastIndexOf("/") + 1);
    }

    /**
     * Creates missing parent directories and an empty file, then returns the absolute path; an
     * existing file is kept as it is.
     */
    private String createFile(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dirPath,fileName);
        if(!file.exists()){
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    @Override
    public void setDownloadListener(DownloadAudioListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    protected void startDownload(String originalPath) {
        final String cacheDir = playData.getCacheDir();
        String fileName = fileNameFromUrl(originalPath);
        FileDownloader.getImpl()
                .create(originalPath)
                .setPath(cacheDir + File.separator+fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if(downloadListener !=null && task!=null){
                            downloadListener.onDownloadComplete(task.getPath());
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if(downloadListener !=null){
                            downloadListener.onDownloadError();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if(downloadListener !=null){
                            downloadListener.onDownloadProgress(soFarBytes,totalBytes);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if(downloadListener !=null){
                            downloadListener.onDownloadProgress(soFarBytes,totalBytes);
                        }
                    }
                })
                .start();
    }

    @Override
    protected String queryCache(String originalPath) {
        final String cacheDir = playData.getCacheDir();
        String fileName = fileNameFromUrl(originalPath);
        File file = new File(cacheDir + File.separator+fileName);
        if(file.exists()){
            return file.getAbsolutePath();
        }else{
            return null;
        }
    }

    @Override
    public void setCacheDir(String cacheDir) {

    }
}
