/*
 * Turns contact names and sort keys into lowercase spellings and keypad digit strings for dial-pad
 * search. The spelling methods read the sort key through SortkeyUtils and then lowercase the
 * result. getPinYinListNum passes each spelling through getStringNum.
 */
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spelling and dial-pad helpers for contact names: the digits "abc" → "222" as on a phone keypad.
 */
public final class ContactToolsUtil {
	/**
	 * Indexed by letter minus 'a', with 26 digits: four letters each on 7 and 9, three on every
	 * other key. For example, 's' is index 18, which holds '7'.
	 */
	private static final String KEYPAD = "22233344455566677778889999";

	public static boolean isContainChinese(String str) {
		// True when any character falls between U+4E00 and U+9FA5. A null string gives false.
		return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * Letters become their keypad digit and digits stay; anything else is dropped.
	 */
	public static String getStringNum(String str) {
		StringBuilder digits = new StringBuilder();
		if (str != null) {
			// Lowercasing with the fixed English locale keeps 'I' from turning into a dotless i
			// under a Turkish locale, which the letter range check would drop. For example, "Li 3"
			// gives "543": L becomes 5, i becomes 4, the space is dropped and 3 is kept. A null
			// string gives "".
			for (char c : str.toLowerCase(Locale.ENGLISH).toCharArray()) {
				if (c >= 'a' && c <= 'z') {
					digits.append(KEYPAD.charAt(c - 'a'));
				} else if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		return digits.toString();
	}

	public static String getContactBriefSpell(String sortKey, String displayName) {
		return SortkeyUtils.parseShortLetter(sortKey, displayName).toLowerCase(Locale.ENGLISH);
	}

	public static String getContactFullSpell(String sortKey, String displayName) {
		// Removing the backticks joins the pieces, so ZHANG`SAN becomes zhangsan.
		return SortkeyUtils.parseFullLetter(sortKey, displayName).replace("`", "").toLowerCase(Locale.ENGLISH);
	}

	public static List<String> getPingYinList(String sortKey, String displayName) {
		List<String> list = new ArrayList<String>();
		for (String spell : SortkeyUtils.parseSpells(sortKey, displayName)) {
			list.add(spell.toLowerCase(Locale.ENGLISH));
		}
		return list;
	}

	public static List<String> getPinYinListNum(List<String> pinyinList) {
		List<String> list = new ArrayList<String>();
		for (String pinyin : pinyinList) {
			list.add(getStringNum(pinyin));
		}
		return list;
	}
}
