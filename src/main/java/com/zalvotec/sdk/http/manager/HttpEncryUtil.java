/*
 * Java helpers for request signing, AES encryption and decryption, and reading error codes from
 * responses. sign sorts the parameters, appends a key and an optional timestamp, and hashes the
 * string with md5. encrypt and aesDecrypt mirror each other with AES/ECB and Base64, and
 * parseErrorCode maps two response codes to small integers. Every key getter delegates to the same
 * value from WBNativeSecurityUtils.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import com.zalvotec.who.sdk.wbnativesecurity.WBNativeSecurityUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: 请求参数的签名与加密、响应的解密（Java 实现，native 库不可用时使用）。
 * 密钥由 native 安全库 WBNativeSecurityUtils 提供，代码中不保存密钥。
 */
public class HttpEncryUtil {

    public static String getEncryptKey() {
        return WBNativeSecurityUtils.getEncryptKey();
    }

    public static String getApiEncryptKey() {
        return getEncryptKey();
    }

    public static String getOpenApiEncryptKey() {
        return getEncryptKey();
    }

    public static String getApiSignKey() {
        return getEncryptKey();
    }

    public static String getOpenApiSignKey() {
        return getEncryptKey();
    }

    /**
     * 按参数名排序后拼成 k=v&k=v，末尾接上密钥（withTimestamp 时再接时间戳），取 md5。
     * __sig_ 本身不参与签名。
     */
    public static String sign(Map<String, String> params, String key, String timestamp, boolean withTimestamp) {
        // TreeMap orders keys by natural String order, which is case sensitive, so "B" sorts
        // before "a".
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with null values are left out entirely rather than written as "k=null".
            if (!"__sig_".equals(entry.getKey()) && entry.getValue() != null) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The key is appended with no separator. For example, {b=2, a=1, __sig_=x} with key K,
        // timestamp T and withTimestamp true hashes "a=1&b=2KT".
        if (key != null) {
            sb.append(key);
        }
        if (withTimestamp && timestamp != null) {
            sb.append(timestamp);
        }
        return md5(sb.toString());
    }

    /**
     * AES/ECB 加密：明文按 16 字节块补零后加密，结果做 Base64。
     */
    public static String encrypt(String content, String key) {
        try {
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            int blockSize = 16;
            // Rounds up to a whole number of 16-byte blocks, e.g. 20 bytes gives 32. Math.max
            // turns the 0 of an empty string into one block of 16 zero bytes.
            int length = (data.length + blockSize - 1) / blockSize * blockSize;
            byte[] padded = new byte[Math.max(length, blockSize)];
            System.arraycopy(data, 0, padded, 0, data.length);
            // AES accepts only 16, 24 or 32 key bytes, so the key's UTF-8 length must be one of
            // these.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.encode(cipher.doFinal(padded));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * encrypt 的逆过程：Base64 解码后 AES/ECB 解密。失败时返回 null。
     */
    public static byte[] aesDecrypt(byte[] data, String key) {
        try {
            byte[] original = Base64.decode(new String(data, StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // With NoPadding, the zero fill that encrypt added stays at the end of the returned
            // bytes.
            return cipher.doFinal(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0：正常；1：ticket 错误（10202）；2：签名错误（10201）。
     */
    public static int parseErrorCode(String response) {
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        try {
            // A missing or non-numeric code reads as 0. A JSON array or other unparseable text
            // lands in the catch, and any code besides the two listed also yields 0.
            int code = new JSONObject(response).optInt("code", 0);
            if (code == 10202) {
                return 1;
            }
            if (code == 10201) {
                return 2;
            }
        } catch (Exception e) {
            // 非 json 的响应按正常内容处理
        }
        return 0;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = b & 0xFF;
                // Pads bytes below 16 with a leading zero, so 0x0a becomes "0a" and the result is
                // always 32 hex characters.
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
