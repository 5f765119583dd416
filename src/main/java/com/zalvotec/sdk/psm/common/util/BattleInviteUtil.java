package com.zalvotec.sdk.psm.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;

/**
 * Reads battle invitations from the JSON of chat commands.
 */
public class BattleInviteUtil {

    private static final Gson GSON = new Gson();

    private BattleInviteUtil() {
    }

    /** The invitation in the JSON, or null when it is not one. */
    public static BattleInviteBean parse(String json) {
        try {
            return GSON.fromJson(json, BattleInviteBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static BattleInviteBean parseInviteBean(String json) {
        return parse(json);
    }
}
