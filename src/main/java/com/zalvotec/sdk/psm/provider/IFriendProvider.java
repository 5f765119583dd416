/*
 * ARouter service contract for friend features: builds a dialog for a friend request from its
 * sender, picture link, game, expiry and message ids, and clears the cached friend data.
 */
package com.zalvotec.sdk.psm.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;

public interface IFriendProvider extends IProvider {
    BaseDialogFragment createFriendDialog(String from,
                                          String fromName,
                                          String pictureLoogoLink,
                                          String game, final  long expireTime, String messageId,
                                          String originMessage
    );
    void clearFriendCache();
}
