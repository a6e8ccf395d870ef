/*
 * Recovers text by Base64-decoding it and XOR-ing each byte in place with the key's bytes,
 * repeated cyclically. XOR applied twice restores the bytes, and null input gives an empty string.
 */
package com.brivivia.supersdk.crypto;

public class XorCipher {

	// 密钥
	private static String key = "XOR_KEY_PLACEHOLDER";

	// 异或加密解密
	private static void xor(byte[] btIn) {
		if (btIn == null || btIn.length <= 0) {
			return;
		}
		int n = btIn.length;
		byte[] keys = key.getBytes();
		int nKeys = keys.length;
		for (int i = 0; i < n; i++) {
			btIn[i] ^= keys[i % nKeys];
		}
	}

	/**
	 * 说明: 先对数据进行解码，然后对解码后的数据进行异或解密
	 * 
	 * @param param
	 *            编码后的数据
	 * @return 返回异或解密后的明文
	 */
	public static String decrypt(String param) {
		if (param != null) {
			byte[] bt = Base64.decode(param);
			xor(bt);
			return new String(bt);
		}
		return "";
	}
}
