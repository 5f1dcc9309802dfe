/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of
 * a string, with the ciphertext carried as Base64 without line breaks. Both directions build a
 * fresh Cipher through the shared helper, so no state is kept between calls.
 */
package com.game.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with an 8-byte key, Base64 text out and in.
 */
public class EncryptUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encryptDES(String value, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptDES(String value, String key) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(decrypted, UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there
        // are fewer, which the public methods pass on.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
        return cipher;
    }
}
