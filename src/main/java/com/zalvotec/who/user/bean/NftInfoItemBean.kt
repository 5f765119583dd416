package com.zalvotec.who.user.bean

/**
 * NFT 信息类
 *
 */

data class NftInfoItemBean(
    var name: String? = "",
    var project: String? = "",
    var image: String? = "",
    var code: String? = "",
    var state: Int = STATE_CAN_SET,
    var opt: String? = ""
)
