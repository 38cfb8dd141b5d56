package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * Stand-in for the obfuscated name of pinyin4j's HanyuPinyinOutputFormat: hands on to it.
 */
public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(a_2 caseType) {
        format.setCaseType(caseType.type);
    }

    public void a(c_2 toneType) {
        format.setToneType(toneType.type);
    }

    public void a(d vCharType) {
        format.setVCharType(vCharType.type);
    }
}
