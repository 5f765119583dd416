/*
 * Callback contract for actions taken from a user panel: sending an expression or flirt,
 * mentioning a user, opening gift or settings panels, and adding a friend whose uid may be null.
 */
package com.zalvotec.sdk.psm.game.listener;

import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import org.jetbrains.annotations.Nullable;

public interface UserPanelOptionListener {

    void sendExpression(ExpressionBean bean);

    void onSendFlirt(String roseid);

    void showLitterFragment(UserInfo userInfo);

    void atUser(String name);

    void sendRoseClick(String name);

    void openGiftPanel(UserInfo user);

    void openSetting(UserInfo user);

    void addFriend(@Nullable String uid);
}
