package okio

import okio.ByteString.Companion.encodeUtf8

internal val BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().y()

internal val BASE64_URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().y()

/**
 * Accepts the standard and URL-safe alphabets, even mixed. Returns null for any other character or
 * one leftover character. Empty or all-padding input gives an empty array.
 */
internal fun String.decodeBase64ToArray(): ByteArray? {
    // Ignore trailing '=' padding and whitespace from the input.
    var limit = length
    // Trims only the end; an '=' inside the body makes the result null.
    while (limit > 0) {
        val c = this[limit - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
            break
        }
        limit--
    }
    // If the input includes whitespace, this output array will be longer than necessary.
    val out = ByteArray((limit * 6L / 8L).toInt())
    var outCount = 0
    var inCount = 0

    var word = 0
    for (pos in 0 until limit) {
        val c = this[pos]

        val bits: Int
        when (c) {
            in 'A'..'Z' -> bits = c - 'A'
            in 'a'..'z' -> bits = c - 'a' + 26
            in '0'..'9' -> bits = c - '0' + 52
            '+', '-' -> bits = 62
            '/', '_' -> bits = 63
            '\n', '\r', ' ', '\t' -> continue
            else -> return null
        }

        // Append this char's 6 bits to the word.
        word = word shl 6 or bits

        inCount++
        if (inCount % 4 == 0) {
            // Emit 3 bytes for every 4 _input_ bytes. Byte 0 is the high byte of 24; 1 is mid; 2 low.
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
            // Only the low 24 bits are read, so older bits left in word do not matter.
            out[outCount++] = word.toByte()
        }
    }

    val lastWordChars = inCount % 4
    if (lastWordChars == 1) {
        // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
        return null
    } else if (lastWordChars == 2) {
        // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
        word = word shl 12
        // The 12 bits move to the top of 24, and the byte takes the top 8. The low 4 bits are
        // dropped unchecked.
        out[outCount++] = (word shr 16).toByte()
    } else if (lastWordChars == 3) {
        // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
        word = word shl 6
        // 18 bits shifted to 24 fill two bytes, and the low 2 bits are dropped.
        out[outCount++] = (word shr 16).toByte()
        out[outCount++] = (word shr 8).toByte()
    }

    // If we sized our out array perfectly, we're done.
    if (outCount == out.size) return out

    // Copy the decoded bytes to a new, right-sized array.
    val prefix = ByteArray(outCount)
    arraycopy(out, 0, prefix, 0, outCount)
    return prefix
}

/**
 * Encode the given bytes as a [String] using the specified Base64 mapping.
 *
 * @param map maps 6-bit input to ASCII character.
 */
internal fun ByteArray.encodeBase64(map: ByteArray = BASE64): String {
    // Output is ceil(n/3)*4 chars, so 5 bytes give 8. Padding is always written, whatever the map.
    val out = ByteArray((size + 2) / 3 * 4)

    // Fill a buffer with Base64 while iterating over the input. Base64 uses 3-byte groups as input
    // and 4-char groups as output. If the input isn't a multiple of 3, it's followed by '=' chars.
    val groupedCount = size - size % 3
    var outIndex = 0
    var inIndex = 0

    while (inIndex < groupedCount) {
        // Each group of 3 input bytes becomes 4 output chars of 6 bits each.
        val b0 = this[inIndex++]
        val b1 = this[inIndex++]
        val b2 = this[inIndex++]
        // The 0xff mask undoes Byte sign extension. Byte -1 gives 255 shr 2 = 63, not a negative
        // index.
        out[outIndex++] = map[(b0.toInt() and 0xff) shr 2]
        out[outIndex++] = map[((b0.toInt() and 0x03) shl 4) or ((b1.toInt() and 0xff) shr 4)]
        out[outIndex++] = map[((b1.toInt() and 0x0f) shl 2) or ((b2.toInt() and 0xff) shr 6)]
        out[outIndex++] = map[b2.toInt() and 0x3f]
    }

    // Handle the remaining 1 or 2 bytes (if any). Assume 0 for all absent bytes.
    when (size - groupedCount) {
        2 -> {
            // Two leftover bytes: 3 chars followed by one '=' pad character.
            val b0 = this[groupedCount]
            val b1 = this[groupedCount + 1]
            out[outIndex++] = map[(b0.toInt() and 0xff) shr 2]
            out[outIndex++] = map[((b0.toInt() and 0x03) shl 4) or ((b1.toInt() and 0xff) shr 4)]
            // The absent third byte counts as zero bits.
            out[outIndex++] = map[(b1.toInt() and 0x0f) shl 2]
            out[outIndex++] = '='.toByte()
        }
        1 -> {
            // One leftover byte: 2 chars followed by two '=' pad characters.
            val b0 = this[groupedCount]
            out[outIndex++] = map[(b0.toInt() and 0xff) shr 2]
            out[outIndex++] = map[(b0.toInt() and 0x03) shl 4]
            out[outIndex++] = '='.toByte()
            out[outIndex++] = '='.toByte()
        }
        0 -> {
            // No leftover.
        }
    }

    return out.toUtf8String()
}
