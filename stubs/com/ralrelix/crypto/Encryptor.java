// Stand-in for the beacon SDK's encryptor: AES-256-CBC keyed by the SHA-256 of the application instance id; output is Base64 of a random IV followed by the ciphertext.
package com.ralrelix.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    public Encryptor(String appInstanceId) throws GeneralSecurityException {
        if (appInstanceId == null || appInstanceId.length() == 0) {
            throw new IllegalArgumentException("no application instance identifier");
        }
        mKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(appInstanceId.getBytes(UTF_8)), "AES");
    }

    public String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(UTF_8));
        byte[] out = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
