/*
 * Checks Encryptor on a plain JVM: md5 gives 32 lowercase hex digits, decrypt undoes encrypt for
 * non-ASCII JSON, and sign gives the same value whatever order the map was filled in.
 */
package com.dravotor.fire.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class EncryptorTest {

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryptor.md5("abc"));
    }

    @Test
    public void decryptUndoesEncrypt() {
        String md5 = Encryptor.md5("1700000000000");
        // The key is the first 16 hex characters of the digest and the IV is the last 16.
        String key = md5.substring(0, 16);
        String iv = md5.substring(16, 32);
        String text = "{\"reward_id\":\"r1\",\"msg\":\"正在下载\"}";
        assertEquals(text, Encryptor.decrypt(key, iv, Encryptor.encrypt(key, iv, text)));
    }

    @Test
    public void signDoesNotDependOnInsertionOrder() {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("ts", "1");
        a.put("api", "eventlog.log");
        a.put("os", "android");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("os", "android");
        b.put("api", "eventlog.log");
        b.put("ts", "1");
        assertEquals(Encryptor.sign(a), Encryptor.sign(b));
    }
}
