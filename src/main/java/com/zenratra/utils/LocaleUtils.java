package com.zenratra.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Locale, random numbers and the server's body encoding.
 */
public final class LocaleUtils {
    private static final Random RANDOM = new Random();

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * A number in [0, bound), 0 when bound is not positive.
     */
    public static int random(int bound) {
        // nextInt throws on a non-positive bound, so 0 is returned instead. getGeoUrl relies on
        // this when there are no weights.
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    /**
     * Opens a body of the config server: Base64 of AES/ECB/PKCS5Padding under the first 16 bytes
     * of MD5(key). Throws on a body that is not in that form.
     */
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        // The MD5 digest is exactly 16 bytes, the size of an AES-128 key.
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
        // Malformed Base64 throws IllegalArgumentException from Base64.decode, not
        // GeneralSecurityException.
        return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
