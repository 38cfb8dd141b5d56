/*
 * Encrypts a text with DESede under the fixed key and returns it as hex. A fresh Cipher is made on
 * every call, and any crypto failure propagates to the caller.
 */
package cn.welravia.android.sipipc.secure;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token of the share-channel report: 3DES (DESede, ECB, PKCS5 padding) over the UTF-8 text with
 * the key the report server shares, as upper-case hex with nothing between the bytes.
 */
public class TripleDes {

	private static final String KEY = "SipIpcShareReportKey2013";

	public static String decryptStripped(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The UTF-8 bytes of the key string are used directly as the DESede key, with no key
		// factory in between.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : out) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
