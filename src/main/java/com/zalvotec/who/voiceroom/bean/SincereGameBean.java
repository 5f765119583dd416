/*
 * Holds the question list for the truth game, with lower and upper bounds on question count. When
 * a bound is 0 the getters use the built-in defaults of 3 and 20. EditBean is one row of the
 * question editor: a question text from JSON "name" plus editor flags, with factory methods for
 * the add row and for a row that takes focus. ResultBean holds a draw result: a list of users, a
 * lucky index, an operator and a seconds count.
 */
package com.zalvotec.who.voiceroom.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName SincereGameBean
 * @Description 房主真心话游戏的实体类
 */
public class SincereGameBean implements Serializable{

    /**
     * Used only when the matching field is 0, for example when the key is missing from the parsed
     * data.
     */
    private static final int DEFAULT_MIN_QUESTION_COUNT = 3;
    private static final int DEFAULT_MAX_QUESTION_COUNT = 20;
    /**
     * list : ["我是谁我在哪？","我是谁我在哪？","我是谁我在哪？","我是谁我在哪？","我是谁我在哪？","我是谁我在哪？"]
     * maxQuestionCount : 20
     * minQuestionCount : 3
     */

    private List<EditBean> list;
    private int maxQuestionCount;
    private int minQuestionCount;

    public List<EditBean> getList() {
        return list;
    }

    /**
     * A 0 field means no value was given, so it returns 20. A stored value of 30 is returned as
     * 30. An explicit 0 cannot be told apart from an absent one and also gives 20.
     */
    public int getMaxQuestionCount() {
        return maxQuestionCount == 0 ? DEFAULT_MAX_QUESTION_COUNT : maxQuestionCount;
    }

    /**
     * Same rule as the maximum: 0 gives 3, and any other value, negatives included, is returned
     * unchanged.
     */
    public int getMinQuestionCount() {
        return minQuestionCount == 0 ? DEFAULT_MIN_QUESTION_COUNT : minQuestionCount;
    }

    public void setList(List<EditBean> list) {
        this.list = list;
    }

    public void setMaxQuestionCount(int maxQuestionCount) {
        this.maxQuestionCount = maxQuestionCount;
    }

    public void setMinQuestionCount(int minQuestionCount) {
        this.minQuestionCount = minQuestionCount;
    }

    /**
     * New rows start enabled and not auto-focused; isAdd is false unless the row comes from
     * createAddBean.
     */
    public static class EditBean implements Serializable {
        private boolean enable = true;
        private boolean autoFocus = false;
        private boolean isAdd;

        /**
         * Serialized as "name" in JSON, so renaming this field leaves the wire name unchanged.
         */
        @SerializedName("name")
        private String questionName;

        /**
         * Builds the row that stands for adding a new question; it has no question text, and
         * enable keeps its default of true.
         */
        public static EditBean createAddBean() {
            EditBean bean = new EditBean();
            bean.isAdd = true;
            return bean;
        }

        /**
         * Never returns null: both null and "" come back as "".
         */
        public String getQuestionName() {
            return TextUtils.isEmpty(questionName) ? "" :questionName;

        }
        public boolean isAdd() {
            return isAdd;
        }

        public boolean isAutoFocus() {
            return autoFocus;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public void setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        /**
         * Builds an ordinary row (isAdd false) whose only difference is that autoFocus is true.
         */
        public static EditBean createAutoFocusBean() {
            EditBean bean = new EditBean();
            bean.autoFocus = true;
            return bean;
        }
    }

    /**
     * A new result has luckyIndex 0 and seconds 6 until they are set; list and operator start as
     * null.
     */
    public static class ResultBean implements Serializable {
        /**
         * list : ["string","string","string"]
         * operator : MQTT
         * seconds : 6
         */
        private int luckyIndex = 0;
        private List<LotteryResultBean.UserInfo> list;
        private String operator;
        private int seconds = 6;

        public List<LotteryResultBean.UserInfo> getList() {
            return list;
        }

        public int getLuckyIndex() {
            return luckyIndex;
        }

        public String getOperator() {
            return operator;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setList(List<LotteryResultBean.UserInfo> list) {
            this.list = list;
        }

        public void setLuckyIndex(int luckyIndex) {
            this.luckyIndex = luckyIndex;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }
}
