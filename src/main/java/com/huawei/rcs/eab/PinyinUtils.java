/*
 * Converts text to lowercase, toneless pinyin one character at a time with pinyin4j, and
 * upper-cases the first ASCII letter of a string.
 */
package com.huawei.rcs.eab;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	public static String getPinYin(String source) {
		if (!TextUtils.isEmpty(source)) {
			StringBuffer buffer = new StringBuffer();
			// Spaces are removed first, so "a b" becomes "ab".
			source = source.replace(" ", "");
			char[] charArray = source.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				try {
					String[] strs = PinyinHelper.toHanyuPinyinStringArray(charArray[i],
							getDefaultOutputFormat());
					// A character without pinyin gives an empty array and is kept as it is.
					if (strs != null && strs.length != 0) {
						// A character with several readings contributes only its first.
						buffer.append(strs[0]);
					} else {
						buffer.append(String.valueOf(charArray[i]));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A format error returns the space-stripped source unconverted and drops the
					// pinyin built so far.
					return source;
				}
			}
			// Non-Chinese characters kept as they are get lowercased too.
			source = buffer.toString().toLowerCase();
		}
		return source;
	}

	private static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
		return format;
	}

	public static String capitalize(String str) {
		char[] ch = str.toCharArray();
		if (ch[0] >= 'a' && ch[0] <= 'z') {
			// Subtracting 32 maps 'a' (97) to 'A' (65); an empty string throws at ch[0].
			ch[0] = (char) (ch[0] - 32);
		}
		return new String(ch);
	}
}
