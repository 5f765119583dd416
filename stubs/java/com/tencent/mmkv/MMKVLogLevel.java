// Stand-in for MMKV (com.tencent:mmkv, served but loads its native store, so it can't run on the JVM): log levels.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
