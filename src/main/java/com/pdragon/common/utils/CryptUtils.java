package com.pdragon.common.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the data sent to the ops and statistics servers: AES-128/CBC with a fresh IV in
 * front, in Base64; and the sign, an HMAC-SHA256 of the plain text, in hex. The servers hold the
 * same keys.
 */
public class CryptUtils {
    private static final byte[] DATA_KEY = "tg-data-key-2026".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SIGN_KEY = "tg-sign-key-2026".getBytes(StandardCharsets.UTF_8);
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    public static String encryptData(String data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DATA_KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses encryptData; throws on text that it did not make. */
    public static String decryptData(String data) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DATA_KEY, "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /** encryptData, made safe for a URL's query. */
    public static String encryptUrlParam(String data) {
        try {
            return URLEncoder.encode(encryptData(data), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
