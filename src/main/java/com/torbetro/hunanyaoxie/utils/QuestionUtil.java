/*
 * Maps a zero-based answer-option index to its capital-letter label.
 */
package com.torbetro.hunanyaoxie.utils;

/**
 * 试题选项。
 */
public class QuestionUtil {

    /**
     * 选项下标转字母：0 -> "A"，1 -> "B" ……
     */
    public static String getQuestionSelect(int index) {
        // Adds the index to the character 'A', so 3 gives "D".
        return String.valueOf((char) ('A' + index));
    }
}
