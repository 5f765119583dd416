package com.zalvotec.sdk.widget.emoji.utils;

/** Where a keyboard icon comes from, written as a uri with a scheme prefix. */
public interface ImageBase {

    enum Scheme {

        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        /** e.g. DRAWABLE.toUri("icon_emoji") is "drawable://icon_emoji". */
        public String toUri(String path) {
            return uriPrefix + path;
        }
    }
}
