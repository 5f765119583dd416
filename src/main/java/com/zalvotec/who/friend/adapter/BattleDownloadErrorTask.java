/*
 * Handles a failed game file download by walking the adapter's battle-invite map. Each entry whose
 * battle info type is INVIETE or PREPARE gets its own tips dialog with a file-error message.
 * Accepting restarts the download through the adapter's battleGameUtil, using the game name and
 * type captured at construction. Cancelling closes the dialog. Entries in RESET state are handed
 * back to the adapter's resetInviteStatus, and entries of any other type are left alone.
 */
package com.zalvotec.who.friend.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;

import java.util.Map;

class BattleDownloadErrorTask implements Runnable {
    final MessageListAdapter adapter;
    final String gameName;
    final String gameType;

    BattleDownloadErrorTask(final MessageListAdapter adapter, String gameName, final String gameType) {
        this.adapter = adapter;
        this.gameName = gameName;
        this.gameType = gameType;
    }
    @Override
    public void run() {
        // A null or empty invite map makes the task a no-op, so nothing is shown.
        if (adapter.battleInviteItems != null && adapter.battleInviteItems.size() > 0) {
            for (Map.Entry<String, MsgItem> entry : adapter.battleInviteItems.entrySet()) {
                // The type is null-checked before comparing. A map with two PREPARE entries and
                // one INVIETE entry therefore opens three stacked dialogs.
                if (entry.getValue().getBattleInfoType() != null && (entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.INVIETE || entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.PREPARE)) {
                    final SimpleAlertDialog dialog = new SimpleAlertDialog(adapter.context, adapter.context.getResources().getString(R.string.str_tips), adapter.context.getResources().getString(R.string.str_file_error));
                    dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Retrying uses the fields stored by the constructor, not values read
                            // from the entry, so every dialog retries the same game.
                            adapter.battleGameUtil.startCocosDownload(gameName, adapter.context, gameType);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.setCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                } else {
                    // RESET is only considered when the entry is not INVIETE or PREPARE, so one
                    // entry never both shows a dialog and gets reset.
                    if (entry.getValue().getBattleInfoType() != null && entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.RESET) {
                        adapter.resetInviteStatus(entry.getValue());
                    }
                }
            }
        }
    }
}
