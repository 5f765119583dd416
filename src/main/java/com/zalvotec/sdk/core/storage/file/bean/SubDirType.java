/*
 * Defines five subdirectory kinds, each giving a lowercase folder name and a numeric code through
 * IDirType.
 */
package com.zalvotec.sdk.core.storage.file.bean;

/**
 * The codes follow declaration order from 1 to 5, so DOWNLOAD is 1 and DOCUMENTS is 5. They are
 * set by hand and are separate from ordinal(), which starts at 0.
 */
public enum SubDirType implements IDirType {

    DOWNLOAD {
        @Override
        public String getName() {
            return "download";
        }

        @Override
        public int getType() {
            return 1;
        }
    },

    PICTURE {
        @Override
        public String getName() {
            return "picture";
        }

        @Override
        public int getType() {
            return 2;
        }
    },

    AUDIO {
        @Override
        public String getName() {
            return "audio";
        }

        @Override
        public int getType() {
            return 3;
        }
    },

    VIDEO {
        @Override
        public String getName() {
            return "video";
        }

        @Override
        public int getType() {
            return 4;
        }
    },

    DOCUMENTS {
        @Override
        public String getName() {
            return "documents";
        }

        @Override
        public int getType() {
            return 5;
        }
    }
}
