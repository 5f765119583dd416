/*
 * Handles calls routed to the feed component by action name. Two connect-related actions stop the
 * audio recorder. A pause action pauses the floating feed view if one exists.
 */
package com.zalvotec.who.feed;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.support.cc.CommponentType;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

public class CommponentFeed implements IComponent {
    @Override
    public String getName() {
        return CommponentType.FEED.getName();
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        Context context = cc.getContext();
        // Action names that match no case fall through and do nothing.
        switch (actionName) {
            case "ConnectPhoneInviteSuccess":
            case "ConnectInvite":
                AudioRecoderManager.getInstance().stop(context);
                break;

            case "FeedFloatPause":
                // Both the manager and its float view are checked because either may be null.
                if(FeedFloatManager.getInstance() != null && FeedFloatManager.getInstance().floatView != null)
                {
                    FeedFloatManager.getInstance().floatView.pause();
                }
                break;
        }
        // False is returned for every action name, handled or not.
        return false;
    }
}
