package com.dravotor.fire.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, so the result is
     * always 32 characters; "%02x" keeps a leading zero, e.g. byte 0x0a becomes "0a".
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrap turns a checked
            // exception that should not occur into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    // AES/CBC, result as Base64 text; null on failure
    public static String encrypt(String key, String iv, String data) {
        try {
            Cipher cipher = newCipher(Cipher.ENCRYPT_MODE, key, iv);
            // Key bytes must number 16, 24 or 32 and IV bytes 16 after UTF-8 encoding, or cipher
            // init throws and the method returns null.
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encrypt: Base64-decodes, decrypts and reads UTF-8; a bad Base64 string, wrong key
     * or IV, or broken padding all end in null.
     */
    public static String decrypt(String key, String iv, String data) {
        try {
            Cipher cipher = newCipher(Cipher.DECRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(Base64.getDecoder().decode(data));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // md5 of k=v pairs in key order joined by '&', without "signature"
    public static String sign(Map<String, String> params) {
        // Copying into a TreeMap sorts keys in natural String order and leaves the caller's map
        // untouched; a null key throws, and a null value is joined as "null". Example: {b=2,
        // signature=x, a=1} gives "a=1&b=2" before hashing.
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("signature");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString());
    }

    private static Cipher newCipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        // A new Cipher is built for each call, since one Cipher instance carries mode and state
        // and cannot be shared between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
