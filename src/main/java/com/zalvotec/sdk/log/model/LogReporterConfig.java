/*
 * Upload settings that travel between components as an Android Parcelable: an enable flag, a list
 * of platform codes and a nested Strategy with queue size and interval. Each class writes its
 * fields in a fixed order, and its Parcel constructor reads them back in that same order.
 */
package com.zalvotec.sdk.log.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 日志上传的配置
 */
@Keep
public class LogReporterConfig implements Parcelable {
    private static final int CLIENT_TYPE_IOS = 1;
    public static final int CLIENT_TYPE_ANDROID = 2;
    public static final int CLIENT_TYPE_COCOS = 3;
    public static final int CLIENT_TYPE_WEEX = 4;
    public static final int CLIENT_TYPE_H5 = 5;

    /**
     * Stays 0 for a config built with the no-argument constructor.
     */
    public int enable = 0;
    public int[] platform;
    public Strategy strategy;

    public LogReporterConfig() {
    }

    /**
     * Read order must match writeToParcel exactly: enable, platform, strategy; reordering either
     * side misreads every later field.
     */
    protected LogReporterConfig(Parcel in) {
        enable = in.readInt();
        platform = in.createIntArray();
        // Strategy's class loader is passed so the nested Parcelable can be rebuilt.
        strategy = in.readParcelable(Strategy.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enable);
        dest.writeIntArray(platform);
        dest.writeParcelable(strategy, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogReporterConfig> CREATOR = new Creator<LogReporterConfig>() {
        @Override
        public LogReporterConfig createFromParcel(Parcel in) {
            return new LogReporterConfig(in);
        }

        @Override
        public LogReporterConfig[] newArray(int size) {
            return new LogReporterConfig[size];
        }
    };

    @Keep
    public static class Strategy implements Parcelable {
        public int queueSize;
        public int interval;

        public Strategy() {
        }

        /**
         * Reads queueSize then interval, mirroring writeToParcel below.
         */
        protected Strategy(Parcel in) {
            queueSize = in.readInt();
            interval = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(queueSize);
            dest.writeInt(interval);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Strategy> CREATOR = new Creator<Strategy>() {
            @Override
            public Strategy createFromParcel(Parcel in) {
                return new Strategy(in);
            }

            @Override
            public Strategy[] newArray(int size) {
                return new Strategy[size];
            }
        };
    }
}
