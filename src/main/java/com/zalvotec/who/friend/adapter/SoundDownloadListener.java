/*
 * Handles the outcome of downloading a chat voice file, then either plays the file or resets the
 * adapter's playing state. On completion with a task, it hands the file path to the AMR player
 * together with a SoundPlayStatusListener that carries the chain on. On completion without a task,
 * or on error, it clears playingSoundUrl if that field still holds this URL and sends message
 * 10001 to the adapter's UI handler. The progress and other intermediate callbacks do nothing.
 */
package com.zalvotec.who.friend.adapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;

class SoundDownloadListener extends FileDownloadListener {
    final ChatListAdapter adapter;
    /**
     * Kept for the play status listener, which passes it to playNextUnacceptedSound.
     */
    final int position;
    final String soundUrl;

    SoundDownloadListener(final ChatListAdapter adapter, final int position, final String soundUrl) {
        this.adapter = adapter;
        this.position = position;
        this.soundUrl = soundUrl;
    }

    @Override
    protected void completed(final BaseDownloadTask task) {
        if (task != null) {
            AMRSoundUtils.getInstance().play(task.getPath(),new SoundPlayStatusListener(this,task));
        } else {
            // The URL is compared first so that a different sound marked in the adapter after this
            // download began is not cleared by this result.
            if (soundUrl.equals(adapter.playingSoundUrl)) {
                adapter.playingSoundUrl = null;
            }
            // Sent whether or not the URL matched.
            adapter.uiHandler.sendEmptyMessage(10001);
        }
    }

    @Override
    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
    }
    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }
    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }
    @Override
    protected void warn(BaseDownloadTask task) {

    }
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }
    @Override
    protected void blockComplete(BaseDownloadTask task) {

    }
    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

    }
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // The same reset as the case with no task, so a failed download does not leave
        // playingSoundUrl set to this URL.
        if (soundUrl.equals(adapter.playingSoundUrl)) {
            adapter.playingSoundUrl = null;
        }
        adapter.uiHandler.sendEmptyMessage(10001);

    }
}
