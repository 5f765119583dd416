/*
 * Result of one guess; isFirst and result use the 1 and 0 codes defined here.
 */
package com.zalvotec.bean;

public class NativeGameGuessResult {

    public static final int RESULT_FIRST = 1;
    public static final int RESULT_NOT_FIRST = 0;

    /**
     * These share the values 1 and 0 with the RESULT_FIRST pair, so it is the field compared that
     * tells them apart.
     */
    public static final int RESULT_RIGHT = 1;
    public static final int RESULT_WRONG = 0;

    public int isFirst;
    public int result;
    public int sid;
    public String word;
    public int score;
    public int totalScore;

}
