/*
 * Serializable wedding result holding both users' icons and names, a time string, a friend count
 * and a blessing value.
 */
package com.zalvotec.who.voiceroom.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class WeddingResultBean(var fromIcon:String = "",
                        var fromUserName:String = "",
                        var toIcon:String = "",
                        var toUserName:String = "",
                        var timeStr:String = "",
                        var friendCount:Int = 0,
                        var blessingValue:Int = 0): Serializable
