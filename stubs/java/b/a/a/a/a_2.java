package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/**
 * Stand-in for the obfuscated name of pinyin4j's HanyuPinyinCaseType: hands on to it.
 */
public class a_2 {
    public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);

    final HanyuPinyinCaseType type;

    private a_2(HanyuPinyinCaseType type) {
        this.type = type;
    }
}
