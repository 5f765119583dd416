/*
 * Shows a tips dialog about a file error for a game, built on the adapter's context. Its accept
 * button restarts the Cocos download for the stored game name and type, and its cancel button
 * closes the dialog. Because it is a Runnable, it can be posted to a handler; show() has to run on
 * the thread that owns the UI.
 */
package com.zalvotec.who.friend.adapter;

import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;

class FileErrorDialogRunnable implements Runnable {
    final ChatListAdapter adapter;
    final String gameName;
    final String gameType;

    FileErrorDialogRunnable(final ChatListAdapter adapter, final String gameName, final String gameType) {
        this.adapter = adapter;
        this.gameName = gameName;
        this.gameType = gameType;
    }

    @Override
    public void run() {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(adapter.context, adapter.context.getResources().getString(R.string.str_tips), adapter.context.getResources().getString(R.string.str_file_error));
        // The accept listener holds this runnable so it can read the adapter, gameName and
        // gameType when tapped.
        simpleAlertDialog.setAcceptButtonClickListener(new FileErrorRetryClickListener(this));
        simpleAlertDialog.setCancelButtonClickListener(new FileErrorDismissClickListener(this, simpleAlertDialog));
        simpleAlertDialog.show();

    }
}
