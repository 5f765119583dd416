/*
 * A serializable wrapper around one relation label. The nested Relation mixes public fields with
 * private ones that are reached through getters and setters. The public fields cover the type,
 * name, score range, level and icon. The private ones cover the sub-level, progress percentage,
 * color, icons and the level-up and max-level flags. Nothing is validated on assignment, and the
 * two flags are stored as ints.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

public class RelationLabel implements Serializable {

    public Relation relationLabel;

    /**
     * Also Serializable, since RelationLabel holds it in a non-transient field.
     */
    public static class Relation implements Serializable {

        public int relationType;
        public String relationName;
        /**
         * Nothing keeps this between minScore and maxScore.
         */
        public int currentScore;
        public String levelDesc;
        public int minScore;
        public int maxScore;
        public int relationLevel;
        public String labelIcon;
        private String labelHeartIcon;
        private int subLevel;
        /**
         * Stored without clamping, so values outside 0 to 100 are kept as given.
         */
        private int subScorePercent;
        private String labelProgressColor;
        private String labelMaxLevelShowUrl;
        /**
         * getIsLevelUp returns the int exactly as stored, so callers decide what a nonzero value
         * means.
         */
        private int isLevelUp;
        private int isMaxLevel;
        private String newLabelIcon;

        public int getIsLevelUp() {
            return isLevelUp;
        }

        public int getIsMaxLevel() {
            return isMaxLevel;
        }

        public String getLabelHeartIcon() {
            return labelHeartIcon;
        }

        public String getLabelMaxLevelShowUrl() {
            return labelMaxLevelShowUrl;
        }

        public String getLabelProgressColor() {
            return labelProgressColor;
        }

        public String getNewLabelIcon() {
            return newLabelIcon;
        }

        public int getSubLevel() {
            return subLevel;
        }

        public int getSubScorePercent() {
            return subScorePercent;
        }

        public void setIsLevelUp(int isLevelUp) {
            this.isLevelUp = isLevelUp;
        }

        public void setIsMaxLevel(int isMaxLevel) {
            this.isMaxLevel = isMaxLevel;
        }

        public void setLabelHeartIcon(String labelHeartIcon) {
            this.labelHeartIcon = labelHeartIcon;
        }

        public void setLabelMaxLevelShowUrl(String labelMaxLevelShowUrl) {
            this.labelMaxLevelShowUrl = labelMaxLevelShowUrl;
        }

        public void setLabelProgressColor(String labelProgressColor) {
            this.labelProgressColor = labelProgressColor;
        }

        public void setNewLabelIcon(String newLabelIcon) {
            this.newLabelIcon = newLabelIcon;
        }

        public void setSubLevel(int subLevel) {
            this.subLevel = subLevel;
        }

        public void setSubScorePercent(int subScorePercent) {
            this.subScorePercent = subScorePercent;
        }
    }
}
