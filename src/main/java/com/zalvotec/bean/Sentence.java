/*
 * Plain Serializable record of one sentence entry, with editor, vote and pass fields, that can be
 * copied through clone.
 */
package com.zalvotec.bean;

import java.io.Serializable;

public class Sentence implements Serializable, Cloneable {
    public static final int ALL_PASS = 2;
    public static final int NO_PASS = 0;
    public static final int PASS = 1;
    public static final int NO_VOTE = -1;
    public int sentenceId = -1;
    public String editorSid;
    public String editor;
    public String editorIcon;
    public String editorName = "";
    public String nextEditorIcon;
    public String nextEditorName = "";
    public String content;
    public int round;
    public boolean isLast = false;
    public int praiseNum;
    public boolean isVote = false;
    public boolean isPass = true;
    public int passNum;
    public int passLevel = -1;
    public boolean isAlreadyVote = false;

    /**
     * Object.clone makes a shallow copy. Here the copy is independent, because every field is a
     * primitive or an immutable String. Since the class implements Cloneable, the catch does not
     * run and null is not returned in practice.
     */
    @Override
    public Object clone() {
        Sentence sentence = null;
        try{
            sentence = (Sentence) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sentence;
    }

}
