/*
 * Encodes bytes as standard Base64 text with '=' padding and decodes such text back, using two
 * lookup tables built once in the static block. decode removes spaces, tabs and line breaks in
 * place, converts the full four-character groups, and handles padding in the last group
 * separately; on malformed input it returns null instead of throwing. encode packs every three
 * bytes into four characters and pads a trailing one or two bytes. readBase64File reads a file
 * into memory and passes it to encode.
 */
package com.zalvotec.sdk.http.manager;

import java.io.FileInputStream;
import java.io.IOException;

public final class Base64 {
    private static char PAD_CHAR = '=';
    /**
     * Indexed by ASCII code, where -1 marks a character outside the alphabet; '=' also reads as
     * invalid, so padding is checked separately.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
    private static final int BITS_PER_BLOCK = 24;
    private static final int CHARS_PER_GROUP = 4;
    private static final int BITS_PER_BYTE = 8;
    private static final int BASE64_ALPHABET_SIZE = 64;
    private static final int BITS_PER_HALF_BLOCK = 16;
    private static final int ASCII_SIZE = 128;
    /**
     * Used to test a byte's sign bit, so that encode can clear the bits an arithmetic shift copies
     * in from a negative byte.
     */
    private static final int SIGN_BIT_MASK = -128;

    static {
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62 and '/' to 63;
        // ENCODE_TABLE below is the inverse mapping.
        for (int i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
    public static byte[] decode(String base64String) {
        if (base64String == null) {
            return null;
        }
        char[] chars = base64String.toCharArray();
        int len = stripWhitespace(chars);
        // After whitespace is removed the length must be a multiple of four, so unpadded input
        // such as "TQ" gives null; an empty or all-whitespace string gives an empty array.
        if (len % CHARS_PER_GROUP != 0) {
            return null;
        }
        int numberQuadruple = len / CHARS_PER_GROUP;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for full groups; when the last group carries padding, a shorter copy is returned
        // instead.
        byte data[] = new byte[numberQuadruple * 3];
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        // Every group except the last must hold four alphabet characters, so '=' in an earlier
        // group fails the check and gives null.
        for (; i < numberQuadruple - 1; i++) {
            char c0 = chars[dataIndex++];
            char c1 = chars[dataIndex++];
            char c2 = chars[dataIndex++];
            char c3 = chars[dataIndex++];

            if (!isValidBase64Char(c0) || !isValidBase64Char(c1) || !isValidBase64Char(c2) || !isValidBase64Char(c3)) {
                return null;
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // Each group carries 24 bits, six from each character, which are split back into three
            // bytes.
            data[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            data[encodedIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            data[encodedIndex++] = (byte) (b3 | (b2 << 6));
        }


        char d0 = chars[dataIndex++];
        char d1 = chars[dataIndex++];

        if (!isValidBase64Char(d0) || !isValidBase64Char(d1)) {
            return null;
        }

        byte b0 = DECODE_TABLE[d0];
        byte b1 = DECODE_TABLE[d1];

        char d2 = chars[dataIndex++];
        char d3 = chars[dataIndex++];
        // Two padding forms are accepted: "xx==" yields one byte and "xxx=" yields two; any other
        // invalid character in the last two places gives null.
        if (!isValidBase64Char(d2) || !isValidBase64Char(d3)) {
            if (isPadChar(d2) && isPadChar(d3)) {
                // The unused low four bits of the second character must be zero. Example: "TQ=="
                // gives 19 and 16, whose low bits are 0, so the byte is (19 << 2) | (16 >> 4) =
                // 77.
                if ((b1 & 0xf) != 0) {
                    return null;
                }
                // i equals the number of full groups and encodedIndex already equals i * 3, so the
                // final bytes are written right after the copied ones.
                byte tmp[] = new byte[i * 3 + 1];
                System.arraycopy(data, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (isValidBase64Char(d2) && isPadChar(d3)) {
                byte b2 = DECODE_TABLE[d2];
                // Same rule for "xxx=": the low two bits of the third character are unused and
                // must be zero.
                if ((b2 & 3) != 0) {
                    return null;
                }
                byte tmp[] = new byte[i * 3 + 2];
                System.arraycopy(data, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[encodedIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return tmp;
            } else {
                return null;
            }
        } else {
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];

            data[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            data[encodedIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            data[encodedIndex++] = (byte) (b3 | (b2 << 6));

        }

        return data;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }
        // The remainder is 0, 8 or 16 bits. Example: 5 bytes give 40 bits, which is one full
        // triplet plus 16 leftover bits, so two quartets of eight characters.
        int fewerThan24bits = lengthDataBits % BITS_PER_BLOCK;
        int numberTriplets = lengthDataBits / BITS_PER_BLOCK;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = new char[numberQuartet * 4];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // Shifting a negative byte brings in sign bits, and the XOR with 0xc0 clears them so
            // val1 stays within 0-63; for example, -1 gives 63. The masks 0xf0 and 0xfc do the
            // same for val2 and val3.
            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & SIGN_BIT_MASK) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k holds the low two bits of b1 and l the low four bits of b2; each moves up to join
            // the high bits of the following byte.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // Example: the single byte 77 gives val1 = 19 and k = 1, which encode as "T" and then
        // index 16, "Q", followed by two pad characters, so "TQ==".
        if (fewerThan24bits == BITS_PER_BYTE) {
            b1 = binaryData[dataIndex++];
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            // The chained assignment fills both remaining positions with '='.
            encodedData[encodedIndex++] = encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_PER_HALF_BLOCK) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        return new String(encodedData);
    }
    /**
     * Returns null when the file cannot be opened or read; the exception's stack trace is printed
     * and the exception is not rethrown.
     */
    public static String readBase64File(String path){
        String base64Image = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(path);
            //create a buffer that has the same size as the InputStream
            byte[] buffer = new byte[inputStream.available()];
            //read the bytes from the InputStream into the buffer
            inputStream.read(buffer);

            //create the base64 string
            base64Image = encode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Image;
    }
    private static boolean isValidBase64Char(char c) {
        // A character at or above 128 fails here before it can index outside DECODE_TABLE.
        return c < ASCII_SIZE && DECODE_TABLE[c] != (byte) -1;
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }
    /**
     * Moves the non-whitespace characters to the front of the same array and returns how many
     * there are; decode never reads the leftover characters after that count.
     */
    private static int stripWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int elements = chars.length;
        int cursor = 0;
        for (int i = 0; i < elements; i++) {
            if (!isWhitespace(chars[i])) {
                chars[cursor++] = chars[i];
            }
        }
        return cursor;
    }
    /**
     * Only space, carriage return, line feed and tab are skipped, so any other character goes on
     * to the alphabet check.
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
