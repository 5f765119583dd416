/*
 * Callback interface through which team changes, match results, errors and game configuration
 * reach an implementer. Most methods carry a TeamInfoListBean, while onTeamError receives only an
 * int and onTeamLeft receives nothing.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.bean.TeamInfoListBean;

public interface ChatMatchTeamListener {

    void onTeamInfoUpdated(TeamInfoListBean teamInfoUpdateMsg);

    void onTeamInfoWithCode(int code, TeamInfoListBean teamInfoUpdateMsg);

    void onTeamMatchInfo(TeamInfoListBean teamInfoMatchingResultMsg);

    void onTeamInfoRefresh(TeamInfoListBean team);

    void onTeamLeft();

    void onTeamError(int i);

    void onTeamJoined(TeamInfoListBean currentTeam);

    void onGameConfig(V2GameConfig config);
}
