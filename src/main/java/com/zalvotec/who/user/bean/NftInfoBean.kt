/*
 * Holds one Gson-parsed page of NFT results for an address, plus the item state codes compared
 * elsewhere.
 */
package com.zalvotec.who.user.bean

import com.google.gson.annotations.SerializedName

data class NftInfoBean(
    var hasMore: Int = 0,
    var addrId: Int = -1,
    var address: String? = "",
    @SerializedName("loading")
    var serverFetching: Int = 1,
    var list: MutableList<NftInfoItemBean>? = arrayListOf(),
    var loadMore: Boolean = false
)

const val STATE_CAN_SET = 0
const val STATE_HAS_SET = 1
const val STATE_UN_SUPPORT = 2
