/*
 * Reacts to a battle-invite error code. Code 1 clears every pending invite through the adapter.
 * Any other code walks the adapter's invite map the same way as the download-error task: INVIETE
 * or PREPARE entries each get a download-tips dialog whose accept button starts the game download
 * again, and RESET entries are passed to resetInviteStatus.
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

class BattleInviteErrorTask implements Runnable {
    final MessageListAdapter adapter;
    final int errorCode;
    final String gameName;
    final String gameType;

    BattleInviteErrorTask(final MessageListAdapter adapter, final int errorCode, final String gameName, final String gameType) {
        this.adapter = adapter;
        this.errorCode = errorCode;
        this.gameName = gameName;
        this.gameType = gameType;
    }

    @Override
    public void run() {
        // Only the exact value 1 takes the clearing branch. Any other value, such as 0, 2 or -1,
        // falls through to the per-entry walk.
        if(errorCode == 1) {
            adapter.clearBattleInviteItems();
        }else {
            // A null or empty invite map leaves this branch with nothing to do.
            if (adapter.battleInviteItems != null && adapter.battleInviteItems.size() > 0) {
                for (Map.Entry<String, MsgItem> entry : adapter.battleInviteItems.entrySet()) {
                    if (entry.getValue().getBattleInfoType() != null && (entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.INVIETE || entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.PREPARE)) {
                        // The dialog gets a retry string as a fourth argument, beside the title
                        // and the download-tips message.
                        final SimpleAlertDialog dialog = new SimpleAlertDialog(adapter.context, adapter.context.getResources().getString(R.string.str_tips), adapter.context.getResources().getString(R.string.str_download_tips), adapter.context.getResources().getString(R.string.str_retry));
                        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                adapter.battleGameUtil.startCocosDownload(gameName, adapter.context, gameType);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        // Only an accept listener is set here, so the cancel button keeps whatever
                        // default behaviour SimpleAlertDialog has.
                        dialog.show();
                    } else {
                        // RESET entries are reset in place rather than prompting the user.
                        if (entry.getValue().getBattleInfoType() != null && entry.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.RESET) {
                            adapter.resetInviteStatus(entry.getValue());
                        }
                    }
                }
            }
        }
    }
}
