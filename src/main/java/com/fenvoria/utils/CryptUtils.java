/*
 * Hex MD5 of text and of the app's first signing certificate, plus encrypt and decrypt through one
 * cipher helper that turns any key string into an AES-128 key. Every public method catches all
 * exceptions and returns an empty string, so callers cannot tell a failure from an empty result.
 */
package com.fenvoria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * md5与AES加解密：AES密钥为key的md5摘要，AES/ECB/PKCS5Padding，密文为Base64文本
 */
public class CryptUtils {

    public static String md5(String text) {
        try {
            return md5Hex(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Masking to 0..255 with %02x keeps each byte at two digits, giving 32 lowercase hex
            // characters; e.g. byte -1 gives ff and 10 gives 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The 16-byte digest makes any key length valid for AES-128, and the same key string
        // always yields the same AES key, which decryption depends on.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String aesEncrypt(String plain, String key) {
        try {
            // PKCS5 pads to the next 16-byte block, so even an empty string encrypts to one block.
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 无法解密的文本返回""
     */
    public static String aesDecrypt(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 签名证书的md5，没有签名时返回""
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String signature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only signatures[0] is hashed, so a package with several signers is identified by its
            // first certificate alone.
            return md5Hex(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
