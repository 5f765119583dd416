/*
 * Acts as a CC component that answers the "CreateChatDialog" action by opening a chat dialog over
 * the current foreground activity. The caller supplies player, game and room details as call
 * parameters. They feed a ChatDialogFragment builder, and the shown fragment is sent back as the
 * success payload. onCall returns false on every path.
 */
package com.zalvotec.who.friend;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.support.cc.CommponentType;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.friend.fragment.ChatDialogFragment;

public class CommponentFriend implements IComponent {
    @Override
    public String getName() {
        // Callers must address CC calls to this exact name for the call to reach this component.
        return CommponentType.FRIENT.getName();
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "CreateChatDialog":
                String playId = (String) cc.getParamItem("playId");
                String subType = (String) cc.getParamItem("subType");
                String gameType = (String) cc.getParamItem("gameType");
                String playName = (String) cc.getParamItem("playName");
                // Unboxing cast: startTimeStamp must be passed as a Long, because an absent value
                // makes this line throw NullPointerException.
                long startTimeStamp = (long) cc.getParamItem("startTimeStamp");
                String playAvatarUrl = (String) cc.getParamItem("playAvatarUrl");
                String roomId = (String) cc.getParamItem("roomId");
                // The dialog needs a support FragmentManager, so it attaches to whichever activity
                // is on top at call time, not to the caller.
                Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
                // A null top activity also fails instanceof, so either case ends the call here
                // before any dialog is built.
                if(!(activity instanceof AppCompatActivity)){
                    return false;
                }
                // show() returns the displayed fragment, which is cast so it can be handed back to
                // the caller.
                ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ChatDialogFragment.newBuilder(WBContext.getAppContext(), ((AppCompatActivity)activity).getSupportFragmentManager())
                        .setTag("CHAT_DIALOG_FRAGMENT")
                        .setUserId(playId)
                        .setGameSubType(subType)
                        .setGameType(gameType)
                        .setUserName(playName)
                        .setTimeStamp(startTimeStamp)
                        .setUserAvatarUrl(playAvatarUrl)
                        .setRoomId(roomId)
                        .setFromComponent(true)
                        .show();
                // The result goes out under this call's id, and the caller reads the fragment
                // under the key "CreateChatDialogResult".
                CC.sendCCResult(cc.getCallId(), CCResult.success("CreateChatDialogResult", chatDialogFragment));
                break;
            default:
                break;
        }
        return false;
    }
}
