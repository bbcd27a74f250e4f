package com.netease.mpay.oversea.h.device;

import android.annotation.SuppressLint;

import com.netease.mpay.oversea.common.util.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * The same string always yields the same key bytes. The decoded length must be 16, 24 or 32
     * bytes, because otherwise cipher init fails and encrypt or decrypt returns null.
     */
    public static byte[] deobfuscateKey(String keyStr) {
        byte[] keyBytes = Base64Codec.decode(keyStr);
        byte temp = 0x7f;
        // each byte is chained with the previous already-transformed byte
        for (int i = 0; i < keyBytes.length; ++i) {
            // The multiplication is done in int, and the cast keeps only the low 8 bits. Worked
            // example: a first decoded byte of 0 gives 0x7f ^ 0 = 0x7f, and 0x7f then becomes the
            // value chained into the second byte.
            keyBytes[i] = (byte) (temp ^ (keyBytes[i] * 60863847));
            temp = keyBytes[i];
        }
        return keyBytes;
    }

    public static byte[] encrypt(byte[] data, String keyStr) {
        return encrypt(deobfuscateKey(keyStr), data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return encrypt(key, data, null);
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] key, byte[] data, byte[] ivData) {
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        IvParameterSpec iv;
        // The same default is built in decrypt, so data encrypted without an IV must also be
        // decrypted without one. A supplied IV must be 16 bytes, or init throws and null is
        // returned.
        if (ivData == null) {
            byte[] ivDefault = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            iv = new IvParameterSpec(ivDefault);
        } else {
            iv = new IvParameterSpec(ivData);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES" + "/" + "CBC" + "/" + "PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Only this overload takes the transformation from the caller; the others always pass
     * AES/CBC/PKCS5Padding. A null or empty key or data returns null before any cipher work.
     */
    public static byte[] decrypt(byte[] key, byte[] data, byte[] ivData, String transformation) {
        if (key == null || key.length == 0)
            return null;
        if (data == null || data.length == 0)
            return null;

        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        IvParameterSpec iv;
        if (ivData == null) {
            byte[] ivDefault = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            iv = new IvParameterSpec(ivDefault);
        } else {
            iv = new IvParameterSpec(ivData);
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, sks, iv);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            Logger.logException(e);
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, String keyStr) {
        return decrypt(deobfuscateKey(keyStr), data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return decrypt(key, data, null);
    }

    public static byte[] decrypt(byte[] key, byte[] data, byte[] ivData) {
        return decrypt(key, data, ivData, "AES" + "/" + "CBC" + "/" + "PKCS5Padding");
    }

    public static byte[] encryptWithFixedIv(byte[] data, String keyStr) {
        // The constant IV differs from the zero default, so data from encryptWithFixedIv only
        // decrypts with decryptWithFixedIv and the same key string.
        return encrypt(deobfuscateKey(keyStr), data, "1a8b3292l1w08fe2".getBytes());
    }

    public static byte[] decryptWithFixedIv(byte[] data, String keyStr) {
        return decrypt(deobfuscateKey(keyStr), data, "1a8b3292l1w08fe2".getBytes());
    }

}
