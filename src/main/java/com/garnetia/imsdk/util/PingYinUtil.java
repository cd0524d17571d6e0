/*
 * Converts text to lowercase, toneless pinyin one character at a time. The output is either whole
 * syllables or each syllable's first letter, and both public methods share spell, differing only
 * in the firstLetters flag.
 */
package com.garnetia.imsdk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese text in pinyin: whole, or the first letters. Other characters stay. */
public class PingYinUtil {

    public static String getPingYin(String text) {
        return spell(text, false);
    }

    public static String converterToFirstSpell(String text) {
        return spell(text, true);
    }

    private static String spell(String text, boolean firstLetters) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        // Each UTF-16 char is looked up alone; text must not be null.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
            }
            // Characters with no reading, such as Latin letters or digits, are copied unchanged.
            // For several readings only the first is used. For example, "中国a" becomes "zhongguoa",
            // or "zga" as first letters.
            if (pinyin == null || pinyin.length == 0) out.append(c);
            else out.append(firstLetters ? pinyin[0].substring(0, 1) : pinyin[0]);
        }
        return out.toString();
    }
}
