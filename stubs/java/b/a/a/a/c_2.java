package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Stand-in for the obfuscated name of pinyin4j's HanyuPinyinToneType: hands on to it.
 */
public class c_2 {
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);

    final HanyuPinyinToneType type;

    private c_2(HanyuPinyinToneType type) {
        this.type = type;
    }
}
