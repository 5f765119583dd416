// Stand-in for Logan (com.dianping.android.sdk:logan, not served here; its native encrypting writer is not brought over): where logs and their cache go, how many days and MB are kept,
// the free space needed, and the key and IV (kept; the plain-text stand-in does not encrypt).
package com.dianping.logan;

public class LoganConfig {

    private static final long DAYS = 24L * 60 * 60 * 1000;
    private static final long M = 1024 * 1024;

    String mCachePath;
    String mPathPath;
    long mMaxFile = 10 * M;
    long mDay = 7 * DAYS;
    long mMinSDCard = 50 * M;
    byte[] mEncryptKey16;
    byte[] mEncryptIv16;

    boolean isValid() {
        return mCachePath != null && mCachePath.length() > 0 && mPathPath != null && mPathPath.length() > 0;
    }

    public static final class Builder {
        private String mCachePath;
        private String mPath;
        private long mMaxFile = 10 * M;
        private long mDay = 7 * DAYS;
        private long mMinSDCard = 50 * M;
        private byte[] mEncryptKey16;
        private byte[] mEncryptIv16;

        public Builder setCachePath(String cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        /** Largest size of one day's file, in MB. */
        public Builder setMaxFile(long maxFile) {
            mMaxFile = maxFile * M;
            return this;
        }

        /** How many days of files are kept. */
        public Builder setDay(long day) {
            mDay = day * DAYS;
            return this;
        }

        /** Free space (bytes) needed to write. */
        public Builder setMinSDCard(long minSDCard) {
            mMinSDCard = minSDCard;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            mEncryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIv16) {
            mEncryptIv16 = encryptIv16;
            return this;
        }

        public LoganConfig build() {
            LoganConfig config = new LoganConfig();
            config.mCachePath = mCachePath;
            config.mPathPath = mPath;
            config.mMaxFile = mMaxFile;
            config.mDay = mDay;
            config.mMinSDCard = mMinSDCard;
            config.mEncryptKey16 = mEncryptKey16;
            config.mEncryptIv16 = mEncryptIv16;
            return config;
        }
    }
}
