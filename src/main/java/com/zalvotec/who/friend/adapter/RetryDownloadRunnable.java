/*
 * Shows a download tips dialog with a retry button that restarts the Cocos download for the stored
 * game name and type. Unlike the file error dialog, it sets no cancel listener.
 */
package com.zalvotec.who.friend.adapter;

import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;

class RetryDownloadRunnable implements Runnable {
    final ChatListAdapter adapter;
    final String gameName;
    final String gameType;

    RetryDownloadRunnable(final ChatListAdapter adapter, final String gameName, final String gameType) {
        this.adapter = adapter;
        this.gameName = gameName;
        this.gameType = gameType;
    }

    @Override
    public void run() {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(adapter.context, adapter.context.getResources().getString(R.string.str_tips), adapter.context.getResources().getString(R.string.str_download_tips), adapter.context.getResources().getString(R.string.str_retry));
        // The listener keeps this runnable so that, when tapped, it can read the adapter, the name
        // and the type.
        simpleAlertDialog.setAcceptButtonClickListener(new RetryDownloadClickListener(this));
        simpleAlertDialog.show();

    }
}
