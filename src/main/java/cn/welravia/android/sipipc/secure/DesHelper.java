/*
 * Turns protocol field text into DES-encrypted upper-case hex and back. Both directions build a
 * fresh Cipher through cipher() on every call, and both catch every failure, log it and return "",
 * so callers never see an exception.
 */
package cn.welravia.android.sipipc.secure;

import cn.welravia.android.sipipc.common.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Field encoding of the platform protocol: DES (ECB, PKCS5 padding) over the UTF-8 text, written
 * as upper-case hex. The app and the platform share the one key below.
 */
public class DesHelper {

	private static final String KEY = "SipIpc13";

	/**
	 * null is encoded as "". On a crypto failure "" is returned.
	 */
	public static String encrypt(String text) {
		if (text == null) {
			text = "";
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : out) {
				// Masking with 0xff keeps a negative byte to two digits, e.g. -1 gives FF rather
				// than a sign-extended value.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Log.e("DesHelper", "encrypt: " + e.toString());
			return "";
		}
	}

	/**
	 * "" and null decode to ""; text that is not a valid encoding also gives "".
	 */
	public static String decrypt(String hex) {
		if (hex == null || hex.length() == 0) {
			return "";
		}
		try {
			// Two hex digits per byte: an odd trailing digit is dropped by the integer division,
			// and a non-hex digit throws into the catch.
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
		} catch (Exception e) {
			Log.e("DesHelper", "decrypt: " + e.toString());
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}
}
