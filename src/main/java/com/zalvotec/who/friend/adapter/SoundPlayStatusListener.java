/*
 * Reacts to playback status reports for a downloaded voice file. Status 1000 is ignored. On status
 * 1001 for this task's file, it clears the adapter's playingSoundUrl, sends message 10001 to the
 * UI handler and calls playNextUnacceptedSound with the original row position. Reports for other
 * files or with other statuses change nothing.
 */
package com.zalvotec.who.friend.adapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;

class SoundPlayStatusListener implements AMRSoundUtils.PlayStatusInterface {
    final SoundDownloadListener outer;
    final BaseDownloadTask task;

    SoundPlayStatusListener(final SoundDownloadListener outer, final BaseDownloadTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public void onStatusChanged(final String playFilename, int status) {
        switch (status) {
            case 1000:
                break;
            case 1001:
                // The path check ignores reports that name a different file, since the player is a
                // shared instance obtained through getInstance.
                if (playFilename.equals(task.getPath())) {
                    outer.adapter.playingSoundUrl = null;
                    outer.adapter.uiHandler.sendEmptyMessage(10001);
                    outer.adapter.playNextUnacceptedSound(outer.position);
                }
                break;
        }
    }
}
