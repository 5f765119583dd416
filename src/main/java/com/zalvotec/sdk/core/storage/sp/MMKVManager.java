/*
 * Sets up MMKV under the app's files directory and offers a helper that reads a key without
 * knowing its stored type, inferring the type by trying decoders in turn. initMmkv must run before
 * any MMKV instance is opened.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.zalvotec.sdk.core.base.WBBuildConfig;

import java.util.Set;

public class MMKVManager {
    /**
     * 读取本地存储的任何数据
     *
     * @param mmkv 存储实例
     * @param key  键
     * @return 按推断出的类型返回的值
     */
    public static Object decodeAny(MMKV mmkv, String key) {
        String str = mmkv.decodeString(key);
        if (!TextUtils.isEmpty(str)) {
            // 通过判断 String 的首字符是否为 StringSet 标记 [1], 去识别 String 和 StringSet
            if (str.charAt(0) == 1) {
                return mmkv.decodeStringSet(key);
            }
            // 有值，且是字符类型，直接返回
            return str;
        } else {
            // String 如果无值，那么有两种可能，
            // 1.有可能是确实是null值
            // 2.有可能是 Set 类型
            Set<String> stringSet = mmkv.decodeStringSet(key);
            // A null or non-empty set sends the key to the integer branch, and only an empty set
            // leads to the float and double branch.
            if (stringSet == null || stringSet.size() != 0) {
                int intValue = mmkv.decodeInt(key);
                long longValue = mmkv.decodeLong(key);
                // The long is returned only when it differs from the int read of the same key;
                // when both agree, as for a stored 7, the Integer is returned.
                if (intValue != longValue) {
                    return longValue;
                } else {
                    return intValue;
                }
            } else {
                Float floatValue = mmkv.decodeFloat(key);
                Double doubleValue = mmkv.decodeDouble(key);
                // 0.0f 是有值的类型，不是 null，
                if (Float.compare(floatValue, 0.0f) != 0 && Float.compare(floatValue, Float.NaN) != 0) {
                    return floatValue;
                } else {
                    // 0.0f 也有可能是 double ，或者 null 默认值。
                    return doubleValue;
                }
            }
        }
    }


    public static void initMmkv(Context context) {
        // Stores live in a wanbammkv folder under the app's private files directory.
        String dir = context.getFilesDir().getAbsolutePath() + "/wanbammkv";
        MMKV.initialize(dir);
        //debug 用 true，就能打印mmkv内部相关日志
        if (WBBuildConfig.isDebugBuild()) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        }else{
            MMKV.setLogLevel(MMKVLogLevel.LevelNone);
        }
    }
}
