/*
 * Decrypts Base64-wrapped AES data with a key from the native security library and computes MD5
 * hex digests. decrypt first Base64-decodes with the sibling Base64 class, then runs AES in ECB
 * mode with no padding. Any exception on the way is printed and reported as null.
 */
package com.zalvotec.sdk.core.protocol.http.util;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.sdk.wbnativesecurity.WBNativeSecurityUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryCheckTool {

	private static final String TAG = "EncryCheckTool";

	/**
	 * These equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, so DECRYPT_MODE can be passed
	 * straight to Cipher.init.
	 */
	public static final int ENCRYPT_MODE = 1;
	public static final int DECRYPT_MODE = 2;

	public static byte[] decrypt(byte[] data,String password){
	    try{
	        byte[] original = data;
	        // A null from Base64.decode makes doFinal fail, and the catch turns that into a null
	        // result.
	        original = Base64.decode(new String(original));
	        // The key is the UTF-8 bytes of password, so they must number 16, 24 or 32 for AES.
	        // With NoPadding the input must be whole 16-byte blocks, and any fill the sender added
	        // stays in the result.
	        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
	        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
	        if(cipher == null) {
				WBLogger.tag(TAG).d("cipher is null");
				return null;
			}
	        cipher.init(DECRYPT_MODE,keySpec);
			byte[] ret = null;
			ret = cipher.doFinal(original);

	        return ret;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


	public static String getEncryptKey(){
		return WBNativeSecurityUtils.getEncryptKey();
	}


	/**
	 * Computes the md5 sum of a String.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));

			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xFF maps the signed byte to 0–255, and values under 16 get a leading zero,
				// so 0x0a gives "0a" and the digest always becomes 32 hex characters.
				int i = b & 0xFF;
				if (i < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
	}
}
