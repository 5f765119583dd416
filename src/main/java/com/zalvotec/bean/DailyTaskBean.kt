/*
 * Holds one daily task item for Gson, where the JSON keys explain and icon fill tips and
 * rewardIcon. state takes the TASK_STATE_* codes and defaults to done.
 */
package com.zalvotec.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

const val TASK_STATE_TODO = 0
const val TASK_STATE_DONE = 1
const val TASK_STATE_ALL_DONE = 2

/**
 * A separate set of entrance visibility codes, not used in this file.
 */
const val HIDDEN_ENTRANCE = 0
const val SHOW_ENTRANCE = 1
const val SHOW_ENTRANCE_WITH_RED_DOT = 2

data class DailyTaskBean(var state: Int = TASK_STATE_DONE,
                         var desc: String? = "",
                         @SerializedName("explain")
                         var tips: String? = "",
                         @SerializedName("icon")
                         var rewardIcon: String? = "",
                         var rewardDesc: String? = ""
) : Serializable {
    companion object {
        const val serialVersionUID = -1L
    }

}
