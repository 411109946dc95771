/*
 * Decrypts Base64 text that was encrypted with triple DES in ECB mode with PKCS5 padding. The key
 * comes from the UTF-8 bytes of a key string, and the plaintext is read back as UTF-8.
 */
package com.app.quaner.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加解密
 */
public class DesUtils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private DesUtils() {
    }

    /**
     * 3DES 解密
     *
     * @param key  密钥, UTF-8 字节至少 24 位(取前 24 位)
     * @param data Base64 编码的密文
     * @return UTF-8 明文
     */
    public static String decrypt3DESede(String key, String data) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key and throws InvalidKeyException when
        // there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec));
        // Invalid Base64 throws IllegalArgumentException, and a wrong key or corrupt data usually
        // throws BadPaddingException; both propagate to the caller.
        byte[] plain = cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
        return new String(plain, UTF_8);
    }
}
