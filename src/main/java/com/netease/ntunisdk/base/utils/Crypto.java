package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signatures and encryption for the requests UniSDK sends, with the JDK's providers. */
public class Crypto {
    /** HMAC-SHA256 of src under key, as lower-case hex. */
    public static String hmacSHA256Signature(String key, String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Key and text are taken as UTF-8 bytes; another charset would give another signature.
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return toHex(mac.doFinal(src.getBytes("UTF-8")));
    }

    /** The text a request signature covers: the method, the URL's path and query, the body. */
    public static String getSignSrc(String method, String url, String body) throws Exception {
        URL u = new URL(url);
        String path = u.getPath().length() == 0 ? "/" : u.getPath();
        // Parts are joined with no separator: GET, /p, a=1 and body {} give "GET/p?a=1{}". A null
        // body adds nothing.
        return method.toUpperCase() + path + (u.getQuery() == null ? "" : "?" + u.getQuery())
                + (body == null ? "" : body);
    }

    /** A fresh random AES key, as 32 hex digits. */
    public static String genAESKey() {
        // 16 random bytes give the 32 hex digits that callers get as the key's text.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return toHex(key);
    }

    /** AES (ECB, PKCS5 padding) under the first 16 bytes of the SHA-256 of the key text. */
    public static byte[] aesEncrypt(byte[] data, String key) throws Exception {
        // The key text is hashed, so any length works. The first 16 of the 32 digest bytes make an
        // AES-128 key.
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
        return cipher.doFinal(data);
    }

    /**
     * RSA (PKCS1 padding) under a Base64 X.509 public key, PEM armour allowed. Text longer than
     * one block is encrypted block by block; the blocks are joined and Base64-encoded.
     */
    public static String rsaEncrypt(String data, String publicKey) throws Exception {
        // Strips armour lines such as "-----BEGIN PUBLIC KEY-----" so only the Base64 body is
        // decoded.
        String b64 = publicKey.replaceAll("-----[^-]*-----", "");
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(b64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding costs 11 bytes per block: a 2048-bit key leaves 256 - 11 = 245 bytes of
        // text.
        int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8 - 11;
        byte[] plain = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty data runs no block and yields "".
        for (int i = 0; i < plain.length; i += block) {
            // Each block encrypts to the full modulus length: 300 bytes under a 2048-bit key give
            // 2 blocks, 512 bytes.
            out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
        }
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
