/*
 * Wraps one AES key for encrypting and decrypting UTF-8 text, plus static digest helpers that
 * share one hex formatter. The constructor fixes the key, and encrypt and decrypt each build a
 * fresh Cipher, so an instance keeps no cipher state between calls.
 */
package com.teldavo.apicall.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of request values and responses with the shared key, as Base64 text,
 * plus the MD5/SHA-1 hex digests used for keys and checksums.
 */
public class AESEncrypter {
    public SecretKeySpec keySpec;

    public AESEncrypter(String key) throws Exception {
        // The UTF-8 key bytes are used as they are, so the key must encode to 16, 24 or 32 bytes;
        // other lengths fail at cipher.init.
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encryptedText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // Trimming drops surrounding whitespace, and DEFAULT decoding also reads line-wrapped
        // Base64 as well as the NO_WRAP form that encrypt writes.
        return new String(cipher.doFinal(Base64.decode(encryptedText.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static String getMd5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getSHA1(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff maps a negative byte into 0..255, and %02x pads it: byte -1 gives "ff"
        // and byte 10 gives "0a". MD5 therefore yields 32 characters and SHA-1 yields 40.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
