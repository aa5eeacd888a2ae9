/*
 * Builds an initials string from text: each CJK ideograph becomes the first letter of its
 * uppercase, toneless pinyin, and every other character is kept as it is.
 */
package com.talrelin.youtiapp.Core;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {

    /**
     * 返回传入字符串的首字母
     */
    public static String getFirst(String chinese) {
        String pinyinName = "";
        // Only leading and trailing whitespace is trimmed; inner spaces remain, so "北京 2" becomes
        // "BJ 2".
        char[] nameChar = chinese.trim().toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            for (int i = 0; i < nameChar.length; i++) {
                String str = String.valueOf(nameChar[i]);
                if (str.matches("[\u4E00-\u9FA5]+")) {
                    // Takes the first reading returned, so a character with several pronunciations
                    // always uses that one.
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].substring(0, 1);
                } else if (str.matches("[0-9]+")) {
                    pinyinName += nameChar[i];
                } else if (str.matches("[a-zA-Z]+")) {
                    pinyinName += nameChar[i];
                } else {
                    pinyinName += nameChar[i];
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
        }
        // If the output format is rejected, the initials built so far are returned.
        return pinyinName;
    }
}
