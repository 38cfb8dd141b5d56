package b.a.a;

import b.a.a.a.b_2;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stand-in for the obfuscated name of pinyin4j's PinyinHelper: hands on to it. A character without
 * pinyin gives null, as callers expect, where the served 2.5.1 gives an empty array.
 */
public class c_2 {
    public static String[] a(char ch, b_2 format) throws b.a.a.a.a.a_2 {
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format.format);
            return pinyin == null || pinyin.length == 0 ? null : pinyin;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new b.a.a.a.a.a_2(e);
        }
    }
}
