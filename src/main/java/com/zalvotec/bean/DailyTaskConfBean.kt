/*
 * A Serializable holder for one state code, defaulting to 0.
 */
package com.zalvotec.bean

import java.io.Serializable

data class DailyTaskConfBean(var state: Int = 0
) : Serializable {
    companion object {
        const val serialVersionUID = -1L
    }

}
