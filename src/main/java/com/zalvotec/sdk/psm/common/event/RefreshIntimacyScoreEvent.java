/*
 * Event with public fields only; callers fill relation and targetUid directly.
 */
package com.zalvotec.sdk.psm.common.event;

import com.zalvotec.sdk.psm.common.bean.RelationLabel;

public class RefreshIntimacyScoreEvent {

    public RelationLabel.Relation relation; //关系

    public String targetUid; //对方UID
}
