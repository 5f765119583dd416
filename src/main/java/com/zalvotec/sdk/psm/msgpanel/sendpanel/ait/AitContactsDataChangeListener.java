/*
 * Callback that AitedContacts invokes after storing each newly mentioned group member.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel.ait;

import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;

public interface AitContactsDataChangeListener {

   void onMemberAdded(GroupMemeber member);

}
