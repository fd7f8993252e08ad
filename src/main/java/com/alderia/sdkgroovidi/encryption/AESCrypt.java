package com.alderia.sdkgroovidi.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#7 padding and a zero IV. The AES key is the SHA-256 hash of the key
 * text, and ciphertext travels as Base64 text.
 */
public final class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] IV = new byte[16];

    private AESCrypt() {
    }

    public static String encrypt(String key, String message) throws GeneralSecurityException {
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes(UTF_8));
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 fails like a wrong key does, with a GeneralSecurityException.
     */
    public static String decrypt(String key, String base64CipherText) throws GeneralSecurityException {
        byte[] cipherText;
        try {
            cipherText = Base64.decode(base64CipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Cipher text is not Base64.", e);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(cipherText), UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
