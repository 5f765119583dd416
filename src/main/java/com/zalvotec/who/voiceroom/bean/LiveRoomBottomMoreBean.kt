/*
 * Serializable bottom-bar "more" menu, split into named groups that each hold server functions,
 * local plus models and a column count.
 */
package com.zalvotec.who.voiceroom.bean

import java.io.Serializable
import java.util.ArrayList

class LiveRoomBottomMoreBean : Serializable {
    var list: ArrayList<LiveRoomBottomMoreType>? = null

    class LiveRoomBottomMoreType : Serializable {
        var typeName: String? = null
        var functionList: ArrayList<AudioRoomFunctionList.ListBean>? = null
        var localPlusModels: ArrayList<VoicePlusItemModel>? = null
        /**
         * Each group lays out in four columns unless set otherwise.
         */
        var column: Int = 4
    }
}
