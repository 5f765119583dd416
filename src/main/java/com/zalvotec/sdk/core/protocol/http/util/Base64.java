/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. A static block fills DECODE_TABLE, which maps each ASCII code to its 6-bit value or
 * -1, and ENCODE_TABLE, which does the reverse. decode strips whitespace, checks characters and
 * padding, and returns null on malformed input. encode packs each 3 bytes into 4 characters and
 * pads the tail. encodeFile reads a file and passes its bytes to encode.
 */
package com.zalvotec.sdk.core.protocol.http.util;

import java.io.FileInputStream;
import java.io.IOException;

public final class Base64 {
	// 每组位数
	private static final int BITS_PER_GROUP = 3 * 8;

	// 字节长度
	private static final int BYTE_BITS = 8;

	// 字节掩码界限
	private static final int BYTE_MASK_LIMIT = 0x80;

	// 填充字符
	private static char PAD_CHAR = '=';

	private static final int QUARTET_BITS = 4;

	// 译码表
	private static byte[] DECODE_TABLE = new byte[0x80];

	// 编码表
	private static char[] ENCODE_TABLE = new char[0x40];

	// 编码分组
	private static final int ENCODE_GROUP_SIZE = 0x40;

	// 符号位
	private static final int SIGN_BIT_MASK = 0xFFFFFF80;

	// 移位
	private static final int SHIFT_HALF = 16;

	static {
		int i;
		int j;
		// Every ASCII slot starts at -1, so any code outside the alphabet, including '=', reads as
		// invalid; the loops then write 0–25 for A–Z, 26–51 for a–z and 52–61 for 0–9.
		for (i = 0; i < BYTE_MASK_LIMIT; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--)
			DECODE_TABLE[i] = (byte) (i - 'A');

		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (52 + (i - '0'));
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// 编码表
		for (i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		for (i = 0, j = 26; i <= 25; i++, j++) {
			ENCODE_TABLE[j] = (char) ('a' + i);
		}

		for (i = 0, j = 52; i <= 9; i++, j++) {
			ENCODE_TABLE[j] = (char) ('0' + i);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// 译码
	public static byte[] decode(String s) {

		if (s == null) {
			return null;
		}

		// toCharArray gives a fresh array, so stripWhitespace can compact it in place without
		// affecting s.
		char[] base64Data = s.toCharArray();
		// 去除空白字符
		int len = stripWhitespace(base64Data);
		if (len % 4 != 0) {
			// 无效长度
			return null;
		}
		int numberQuadruple = (len / 4);

		// An empty or all-whitespace string yields an empty array rather than null.
		if (numberQuadruple == 0) {
			return new byte[0];
		}
		byte decodedData[] = null;
		byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
		char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

		int i = 0;
		int encodedIndex = 0;
		int dataIndex = 0;
		// Sized for full groups; when the last group has padding, a shorter copy is returned
		// instead.
		decodedData = new byte[(numberQuadruple) * 3];

		// Every group but the last must hold four alphabet characters; the last group is handled
		// separately because only it may carry '=' padding.
		for (; i < numberQuadruple - 1; i++) {
			if (!isBase64(d1 = base64Data[dataIndex++])
					|| !isBase64(d2 = base64Data[dataIndex++])
					|| !isBase64(d3 = base64Data[dataIndex++])
					|| !isBase64(d4 = base64Data[dataIndex++])) {
				return null;
			}

			b1 = DECODE_TABLE[d1];
			b2 = DECODE_TABLE[d2];
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];
			// Four 6-bit values a, b, c, d become three bytes: a plus b's top 2 bits, b's low 4
			// plus c's top 4, then c's low 2 plus d; the byte casts drop bits shifted above bit 7.
			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
			decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
		}

		if (!isBase64(d1 = base64Data[dataIndex++])
				|| !isBase64(d2 = base64Data[dataIndex++])) {
			return null;
		}

		b1 = DECODE_TABLE[d1];
		b2 = DECODE_TABLE[d2];

		d3 = base64Data[dataIndex++];
		d4 = base64Data[dataIndex++];
		if (!isBase64(d3) || !isBase64(d4))
		{
			if (isPadChar(d3) && isPadChar(d4)) {
				// With two pads only one byte results, so the low 4 bits of the second character
				// must be zero; otherwise the input is rejected as non-canonical.
				if ((b2 & 0xf) != 0) {
					return null;
				}
				// After the loop i equals numberQuadruple - 1, so i * 3 bytes came from full
				// groups, and encodedIndex points just past them.
				byte tmp[] = new byte[i * 3 + 1];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
				return tmp;
			}

			// Example "TWE=": T=19, W=22, E=4, so byte one is 19<<2 | 22>>4 = 77 and byte two is
			// (22&0xf)<<4 | 4>>2 = 97; E's low 2 bits are zero, so the input is accepted.
			if (isBase64(d3) && isPadChar(d4)) {
				b3 = DECODE_TABLE[d3];
				if ((b3 & 3) != 0) {
					return null;
				}
				byte tmp[] = new byte[i * 3 + 2];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
				tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				return tmp;
			} else {
				return null;
			}
		}

		b3 = DECODE_TABLE[d3];
		b4 = DECODE_TABLE[d4];

		decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
		decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
		decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

		return decodedData;
	}


	// 编码
	public static String encode(byte[] base64Data) {
		if (base64Data == null)
			return null;
		int bits = base64Data.length * 8;
		if (bits == 0) {
			return "";
		}
		// 编码后长度
		int encodeChars = (bits % BITS_PER_GROUP != 0) ? (bits / BITS_PER_GROUP + 1)
				* 4
				: (bits / BITS_PER_GROUP) * 4;

		// Output length is four characters per started 24-bit group: 5 bytes are 40 bits, one full
		// group plus 16 bits, so 2 * 4 = 8 characters.
		char[] encodedChars = new char[encodeChars];
		int groups = bits / BITS_PER_GROUP;
		byte b1 = 0, b2 = 0, b3 = 0;
		int idx = 0, encodedIndex = 0, dataIndex = 0;

		for (; idx < groups; idx++) {
			b1 = base64Data[dataIndex++];
			b2 = base64Data[dataIndex++];
			b3 = base64Data[dataIndex++];

			byte b22 = (byte) (b2 & 0xf);
			byte b11 = (byte) (b1 & 3);

			// 取高6bit
			byte b111 = (byte) ((b1 & SIGN_BIT_MASK) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			// b & SIGN_BIT_MASK is zero only for non-negative bytes. For negative bytes, Java's
			// sign-extending >> fills in high bits, and the XOR clears those bits within the low
			// byte. Example: -128 >> 4 is 0xFFFFFFF8, and XOR 0xf0 leaves low byte 0x08, the same
			// as 0x80 >>> 4.
			byte b222 = (byte) ((b2 & SIGN_BIT_MASK) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			byte b333 = (byte) ((b3 & SIGN_BIT_MASK) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);
			// 通过查表映射
			encodedChars[encodedIndex++] = ENCODE_TABLE[b111];
			// Joins b1's low 2 bits with b2's high 4; the next line joins b2's low 4 with b3's top
			// 2, and b3 & 0x3f keeps b3's low 6.
			encodedChars[encodedIndex++] = ENCODE_TABLE[(b11 << 4) | b222];
			encodedChars[encodedIndex++] = ENCODE_TABLE[(b22 << 2) | b333];
			encodedChars[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
		}
		// 剩余字节及填充
		int bitGroups = bits % BITS_PER_GROUP;
		// 16 leftover bits are two bytes, giving three characters (the third from b2's low 4 bits
		// shifted up) and one '='; 8 leftover bits are one byte, giving two characters and "==".
		if (bitGroups == 16) {
			b1 = base64Data[dataIndex++];
			b2 = base64Data[dataIndex++];
			byte b22 = (byte) (b2 & 0xf);
			byte b11 = (byte) (b1 & 3);

			byte b111 = (byte) ((b1 & SIGN_BIT_MASK) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			byte b222 = (byte) ((b2 & SIGN_BIT_MASK) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			encodedChars[encodedIndex++] = ENCODE_TABLE[b111];
			encodedChars[encodedIndex++] = ENCODE_TABLE[(b11 << 4) | b222];
			encodedChars[encodedIndex++] = ENCODE_TABLE[b22 << 2];
			encodedChars[encodedIndex++] = PAD_CHAR;
		} else if (bitGroups == 8) {
			b1 = base64Data[dataIndex++];
			byte b11 = (byte) (b1 & 3);
			byte b111 = (byte) ((b1 & SIGN_BIT_MASK) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);

			encodedChars[encodedIndex++] = ENCODE_TABLE[b111];
			encodedChars[encodedIndex] = ENCODE_TABLE[b11 << 4];
			// Java evaluates the left index encodedIndex + 2 before ++encodedIndex runs, so if
			// encodedIndex is k the pads land at k+1 and k+2, the last two slots.
			encodedChars[encodedIndex + 2] = encodedChars[++encodedIndex] = PAD_CHAR;
		}
		return new String(encodedChars);
	}

	private static boolean isBase64(char octect) {
		// Characters at or above 0x80 are rejected before indexing, since DECODE_TABLE has only
		// 128 entries.
		return (octect >= BYTE_MASK_LIMIT) ? false : (DECODE_TABLE[octect] != -1);
	}

	private static boolean isPadChar(char pad) {
		return pad == PAD_CHAR;
	}

	/**
	 * Moves non-whitespace characters to the front of the array and returns their count; entries
	 * after that count are left as they were and ignored by decode.
	 */
	private static int stripWhitespace(char data[]) {
		if (data == null) {
			return 0;
		}
		int newSize = data.length;
		int bytes = 0;
		for (int s = 0; s < newSize; s++) {
			if (!isWhitespace(data[s])) {
				data[bytes++] = data[s];
			}
		}
		return bytes;
	}

	private static boolean isWhitespace(char octect) {
		return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
	}

	/**
	 * 图片转成string
	 */
	public static String encodeFile(String imgUrl) {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(imgUrl);
			// The buffer is sized from available() and passed to one read call; any exception is
			// printed and the method falls through to return null, with the stream closed in
			// finally.
			byte[] oneByte = new byte[fin.available()];
			fin.read(oneByte);
			String bs = encode(oneByte);
			return bs;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

}
