/*
 * Converts bytes to standard Base64 text and back, with '=' padding. encode walks the input three
 * bytes at a time, packing each group into a 24-bit int that encodeBlock cuts into four six-bit
 * indexes for sixBitToChar. decode reverses this four characters at a time through charToSixBit,
 * using the count of trailing '=' to size its output.
 */
package com.brivivia.supersdk.crypto;

public class Base64 {

	/*
	 * 将byte[]转换为base64字符串 byte[] --> base64String
	 */
	public static String encode(byte[] bstr) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < bstr.length; i=i+3) {
			result.append(encodeBlock(bstr, i)); // 对每块的bstr进行编码
		}
		return result.toString();
	}
	
	/**
	 * Encodes the group starting at i. lastCharIndex counts the bytes left after i, so a final
	 * group of one or two bytes gets two or one '='. Example: "Ma" gives blockValue 77<<16 +
	 * 97<<8, which splits into indexes 19, 22, 4, 0 and so "TWEA", and then '=' replaces the last
	 * char to give "TWE=".
	 */
	protected static char[] encodeBlock(byte[] bstr, int i){
		int lastCharIndex = bstr.length - 1 - i;
		int cutIdxOfCurrentblock = lastCharIndex >= 2 ? 2 : lastCharIndex; // 判断当前剩余的char是否能有一个blocks
		int blockValue = 0;
		for (int j = 0; j <= cutIdxOfCurrentblock; j++) {
			int tmp = bstr[i + j];
			// Restores the unsigned 0..255 value so a negative byte does not set the block's high
			// bits.
			if (tmp < 0)
				tmp = tmp + 256;
			blockValue += tmp << (2 - j) * 8;
		}
		
		char[] value = new char[4];
		for (int k = 0; k < 4; k++) {
			char ch = sixBitToChar((blockValue >>> ((3 - k) * 6)) & 0x3f);
			value[k] = ch;
		}
		
		if (lastCharIndex < 1) {
			value[2] = '=';
		}
		
		if (lastCharIndex < 2) {
			value[3] = '=';
		}
		return value;
	}

	protected static char sixBitToChar(int code) {
		char c = '?';
		if (code >= 0 && code <= 25) {
			c = (char) (code + 65);
		} else if (code >= 26 && code <= 51) {
			c = (char) (code - 26 + 97);
		} else if (code >= 52 && code <= 61) {
			c = (char) (code - 52 + 48);
		} else if (code == 62) {
			c = '+';
		} else if (code == 63) {
			c = '/';
		}
		return c;
	}

	/*
	 * 将base64字符串转换回byte[] base64String --> byte[]
	 */
	public static byte[] decode(String bstr) {
		int paddingStartIdx = bstr.length() - 1;
		int paddingCharNum = 0;
		while (bstr.charAt(paddingStartIdx) == '=') {
			paddingCharNum++;
			paddingStartIdx--;
		}
		// 确切数组长度
		int exactLength = (bstr.length() * 6) / 8 - paddingCharNum;
		// Four characters carry three bytes, minus one byte per '='. For example, "TWE=" gives
		// 4*6/8 - 1 = 2, and the cursor check below drops the padding byte.
		byte[] result = new byte[exactLength];
		int block = 0;
		int cursor = 0;
		for (int i = 0; i < bstr.length(); i = i + 4) {
			int extendedIntOfBlock = (charToSixBit(bstr.charAt(i)) << 18)
					+ (charToSixBit(bstr.charAt(i + 1)) << 12)
					+ (charToSixBit(bstr.charAt(i + 2)) << 6)
					+ charToSixBit(bstr.charAt(i + 3));
			for (int j = 0; j < 3; j++) {
				if (cursor + j < exactLength) {
					result[cursor + j] = (byte) ((extendedIntOfBlock >> ((2 - j) * 8)) & 0x0ff);
				}
			}
			cursor = (++block) * 3;
		}
		return result;
	}

	// encode过程的逆运算
	protected static int charToSixBit(char tmp) {
		int result = -1;
		if (tmp >= 'A' && tmp <= 'Z') {
			result = tmp - 65;
		} else if (tmp >= 'a' && tmp <= 'z') {
			result = tmp - 97 + 26;
		} else if (tmp >= '0' && tmp <= '9') {
			result = tmp - 48 + 52;
		} else if (tmp == '+') {
			result = 62;
		} else if (tmp == '/') {
			result = 63;
		} else if (tmp == '=') {
			result = 0;
		}
		return result;
	}
}
