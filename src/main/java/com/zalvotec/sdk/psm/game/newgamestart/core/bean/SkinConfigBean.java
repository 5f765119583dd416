/*
 * Wraps a username text style with separate light and dark variants, each holding a single font
 * color string. Every level can be null, so readers have to check getUsernamePattern, getLight or
 * getDark before asking for a color.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import java.io.Serializable;

public class SkinConfigBean implements Serializable {
    private UsernamePatternBean usernamePattern;

    public UsernamePatternBean getUsernamePattern() {
        return usernamePattern;
    }

    public void setUsernamePattern(UsernamePatternBean usernamePattern) {
        this.usernamePattern = usernamePattern;
    }

    @Override
    public String toString() {
        // Example: with both variants set this prints
        // SkinConfigBean{usernamePattern=UsernamePatternBean{light=light, dark=dark}}; without a
        // pattern it prints usernamePattern=null.
        return "SkinConfigBean{" +
                "usernamePattern=" + usernamePattern +
                '}';
    }

    public static class UsernamePatternBean implements Serializable {
        private LightBean light;
        private DarkBean dark;

        public DarkBean getDark() {
            return dark;
        }

        public LightBean getLight() {
            return light;
        }

        public void setDark(DarkBean dark) {
            this.dark = dark;
        }

        public void setLight(LightBean light) {
            this.light = light;
        }

        @Override
        public String toString() {
            return "UsernamePatternBean{" +
                    "light=" + light +
                    ", dark=" + dark +
                    '}';
        }

        public static class DarkBean implements Serializable {

            private String fontColor;

            public String getFontColor() {
                return fontColor;
            }

            @Override
            public String toString() {
                // Prints a fixed label, so font colors never appear in the string form of this or
                // the enclosing objects.
                return "dark";
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }
        }

        public static class LightBean implements Serializable {
            private String fontColor;

            public String getFontColor() {
                return fontColor;
            }

            @Override
            public String toString() {
                // Same fixed-label approach as the dark variant, leaving the color out.
                return "light";
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }
        }
    }
}
