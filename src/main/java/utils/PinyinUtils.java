/*
 * Builds one shared output format lazily (lowercase, without tone marks) and uses it for every
 * lookup; getPinyin calls init itself, so callers need not.
 */
package utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of one character through pinyin4j; a character that has none stands for itself.
 */
public final class PinyinUtils {
    private static HanyuPinyinOutputFormat format;

    private PinyinUtils() {
    }

    public static synchronized void init() {
        // The null check under the class lock means repeated init calls build the format only
        // once.
        if (format == null) {
            HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
            f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format = f;
        }
    }

    public static Pinyin getPinyin(char c) {
        init();
        String[] all = null;
        try {
            all = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        // A character with several readings yields only the first; a null or empty array, or the
        // format exception, falls back to the character itself, so 'A' gives "A".
        return new Pinyin(all != null && all.length > 0 ? all[0] : String.valueOf(c));
    }

    public static final class Pinyin {
        public final String pinyin;

        Pinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
