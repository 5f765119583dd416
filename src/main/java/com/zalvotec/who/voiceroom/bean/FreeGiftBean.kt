/*
 * Gson-parsed free-gift state; the JSON key countDown fills endTimeStamp.
 */
package com.zalvotec.who.voiceroom.bean

import com.google.gson.annotations.SerializedName

data class FreeGiftBean(
        @SerializedName("countDown")
        val endTimeStamp:Long,
        val show:Int = 1,
        val intervalTime:Long
)
