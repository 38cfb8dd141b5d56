package b.a.a.a.a;

/**
 * Stand-in for the obfuscated name of pinyin4j's BadHanyuPinyinOutputFormatCombination: wraps it.
 */
public class a_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public a_2(Throwable cause) {
        super(cause);
    }
}
