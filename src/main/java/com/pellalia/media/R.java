package com.pellalia.media;

public final class R {

    public static final class string {
        public static final int app_name = 2131886124;

        private string() {
        }
    }

    private R() {
    }
}
