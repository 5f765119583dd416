// Stand-in for KHex (com.github.komputing:khex, not served here): bytes to lower-case hex with a prefix.
@file:JvmName("Hex")

package org.komputing.khex

private val HEX_CHARS = "0123456789abcdef".toCharArray()

fun encode(value: ByteArray, prefix: String = "0x"): String {
    val result = StringBuilder(prefix.length + value.size * 2).append(prefix)
    for (b in value) {
        val v = b.toInt() and 0xff
        result.append(HEX_CHARS[v ushr 4]).append(HEX_CHARS[v and 0x0f])
    }
    return result.toString()
}
