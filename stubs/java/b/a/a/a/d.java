package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Stand-in for the obfuscated name of pinyin4j's HanyuPinyinVCharType: hands on to it.
 */
public class d {
    public static final d a = new d(HanyuPinyinVCharType.WITH_U_AND_COLON);

    final HanyuPinyinVCharType type;

    private d(HanyuPinyinVCharType type) {
        this.type = type;
    }
}
