package com.huawei.rcs.eab;

import android.text.TextUtils;

import b.a.a.a.a.a_2;
import b.a.a.a.b_2;
import b.a.a.a.d;
import b.a.a.c_2;

public class PinyinUtils {

	public static String getPinYin(String source) {
		if (!TextUtils.isEmpty(source)) {
			StringBuffer buffer = new StringBuffer();
			// Spaces are stripped first, so the result never contains them. Null or empty input is
			// returned unchanged.
			source = source.replace(" ", "");
			char[] charArray = source.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				try {
					String[] strs = c_2.a(charArray[i],
							getDefaultOutputFormat());
					if (strs != null) {
						buffer.append(strs[0]);
					} else {
						buffer.append(String.valueOf(charArray[i]));
					}
				} catch (a_2 e) {
					// On this exception the space-stripped source is returned as is, not
					// lowercased.
					return source;
				}
			}
			source = buffer.toString().toLowerCase();
		}
		return source;
	}

	private static b_2 getDefaultOutputFormat() {
		b_2 format = new b_2();
		format.a(b.a.a.a.a_2.b);
		format.a(b.a.a.a.c_2.b);
		format.a(d.a);
		return format;
	}

	public static String capitalize(String str) {
		char[] ch = str.toCharArray();
		// An empty string throws ArrayIndexOutOfBoundsException. Only ASCII a–z shift by 32, for
		// example 'a' 97 to 'A' 65.
		if (ch[0] >= 'a' && ch[0] <= 'z') {
			ch[0] = (char) (ch[0] - 32);
		}
		return new String(ch);
	}
}
