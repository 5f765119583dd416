/*
 * Models a list of Data entries, each with a name, image, jump string, background colour, type,
 * second count, a list of Module parts and a Progress block with start, end and colours. All
 * nested types are Serializable, so a LimitGiftNewBean can be serialized whole; any new field type
 * must also be Serializable or serialization fails with NotSerializableException. Data's progress
 * field is filled from a JSON key named process by Gson.
 */
package com.zalvotec.who.voiceroom.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LimitGiftNewBean implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Module is an inner, non-static class, unlike Progress and Data, so each instance is tied to
     * an enclosing LimitGiftNewBean; code that builds one directly needs an outer instance, and
     * Java serialization of a Module also writes that hidden outer reference.
     */
    public class Module implements Serializable
    {
        private boolean move;
        private String value;

        public boolean getMove() {
            return move;
        }

        public String getValue() {
            return value;
        }

        public void setMove(boolean move) {
            this.move = move;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * start and end are plain ints set independently; nothing here keeps start at or below end,
     * and the three colour fields are kept as unparsed strings.
     */
    public static class Progress implements Serializable{
        private String areaBorderColor;
        private String areaColor;
        private int end;
        private String fullColor;
        private int start;

        public String getAreaBorderColor() {
            return areaBorderColor;
        }

        public String getAreaColor() {
            return areaColor;
        }

        public int getEnd() {
            return end;
        }

        public String getFullColor() {
            return fullColor;
        }

        public int getStart() {
            return start;
        }

        public void setAreaBorderColor(String areaBorderColor) {
            this.areaBorderColor = areaBorderColor;
        }

        public void setAreaColor(String areaColor) {
            this.areaColor = areaColor;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setFullColor(String fullColor) {
            this.fullColor = fullColor;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    public static class Data implements Serializable{
        private String backgroundColor;
        private String img;
        private String jump;
        private List<Module> module;
        private String name;
        /**
         * Gson fills this field from the JSON key "process", not "progress"; renaming the Java
         * field keeps the mapping, while changing the annotation value breaks it.
         */
        @SerializedName("process")
        private Progress progress;
        private int second;
        private int type;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getImg() {
            return img;
        }

        public String getJump() {
            return jump;
        }

        public List<Module> getModule() {
            return module;
        }

        public String getName() {
            return name;
        }

        public Progress getProgress() {
            return progress;
        }

        public int getSecond() {
            return second;
        }

        public int getType() {
            return type;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public void setModule(List<Module> module) {
            this.module = module;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProgress(Progress progress) {
            this.progress = progress;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
