/*
 * Splits the sort key into whitespace-separated tokens and keeps tokens made only of ASCII
 * letters, uppercased, as the spelling list. The initials and the backtick-joined full spelling
 * are both built from that list.
 */
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the spelling out of a contact's sort key. For a Chinese name the contacts provider writes
 * each character after its pinyin, e.g. "ZHANG 张 SAN 三" for "张三": the initials are "ZS" and
 * the full spelling is "ZHANG`SAN", one backtick-separated piece per character. A name whose sort
 * key is the name itself has no spelling.
 */
public final class SortkeyUtils {

	/**
	 * A null sort key, or one equal to the name ignoring case, gives an empty list. Tokens
	 * containing any non-letter, such as Chinese characters or digits, are dropped, so "ZHANG 张
	 * SAN 三" gives [ZHANG, SAN].
	 */
	static List<String> parseSpells(String sortKey, String displayName) {
		List<String> spells = new ArrayList<String>();
		if (sortKey == null || sortKey.equalsIgnoreCase(displayName)) {
			return spells;
		}
		// Trimming first stops leading whitespace from producing an empty first token. A blank key
		// gives one empty token, which the letter check then rejects.
		for (String token : sortKey.trim().split("\\s+")) {
			if (token.matches("[A-Za-z]+")) {
				spells.add(token.toUpperCase(Locale.ENGLISH));
			}
		}
		return spells;
	}

	public static String parseShortLetter(String sortKey, String displayName) {
		StringBuilder letters = new StringBuilder();
		for (String spell : parseSpells(sortKey, displayName)) {
			letters.append(spell.charAt(0));
		}
		return letters.toString();
	}

	public static String parseFullLetter(String sortKey, String displayName) {
		StringBuilder letters = new StringBuilder();
		for (String spell : parseSpells(sortKey, displayName)) {
			// The backtick goes only between pieces, so a single spelling has none and an empty
			// list gives "".
			if (letters.length() > 0) {
				letters.append('`');
			}
			letters.append(spell);
		}
		return letters.toString();
	}
}
