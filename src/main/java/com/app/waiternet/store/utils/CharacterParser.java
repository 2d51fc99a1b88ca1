/*
 * Converts Chinese text to toneless lower-case pinyin using one shared pinyin4j output format.
 * Callers get the single instance through getInstance and pass whole strings to getSelling, which
 * maps each char on its own and joins the results.
 */
package com.app.waiternet.store.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin (lower case, no tones) with pinyin4j, for the
 * letter index and the filter of the category lists.
 */
public class CharacterParser {

	/**
	 * Created when the class loads, so every caller shares the one format that the constructor
	 * sets up.
	 */
	private static CharacterParser instance = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as the letter v, so the output stays in plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * The pinyin of the text: each Chinese character becomes the syllables of its first
	 * reading, every other character is kept as it is.
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// chs must be non-null, and an empty string returns an empty string. Characters outside
		// the BMP arrive as two surrogate chars, and each is copied unchanged.
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// A char that is not a Chinese character gives no readings, and the branch below
				// copies it as it is. For a character with several readings, only pinyin[0] is
				// kept.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// This exception comes only from a bad format combination. It is logged, pinyin
				// stays null, and the char is appended unchanged.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
