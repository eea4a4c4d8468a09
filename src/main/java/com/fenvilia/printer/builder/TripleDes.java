/*
 * Decrypts data with Triple DES in ECB mode without padding, using a key parsed from the hex
 * string KEY. decrypt zero-fills the input to whole 8-byte blocks. It then builds the cipher, key
 * spec, key and decryptor in turn, returning null as soon as any step fails.
 */
package com.fenvilia.printer.builder;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES decryption
 */
public final class TripleDes {

    private static final String KEY = "TRIPLE_DES_KEY_HEX_PLACEHOLDER";

    /**
     * Two hex digits per byte, high digit first. An odd-length string gives an empty array, which
     * DESedeKeySpec rejects, so decrypt returns null.
     */
    private static byte[] hexToBytes(String hex) {

        if (hex.length() % 2 != 0) {
            return new byte[0];
        }

        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + (Character.digit(hex.charAt(2 * i + 1), 16)));
        }
        return bytes;
    }

    private static byte[] padding(byte[] bytes) {
        // NoPadding accepts only whole blocks, so 13 bytes become 16 with three trailing zero
        // bytes, while a length that is a multiple of 8, including 0, is returned as is.
        int paddingCount = 8 - (bytes.length % 8);
        if (paddingCount != 8) {
            int length = bytes.length + paddingCount;
            ByteBuffer byteBuffer = ByteBuffer.allocate(length);
            byteBuffer.put(bytes);
            return byteBuffer.array();
        } else {
            return bytes;
        }
    }

    public static byte[] decrypt(byte[] input) {

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DESEDE/ECB/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return null;
        }

        byte[] keyBytes = hexToBytes(KEY);
        DESedeKeySpec keySpec;

        try {
            keySpec = new DESedeKeySpec(keyBytes);
        } catch (InvalidKeyException e) {
            return null;
        }

        SecretKey secretKey;
        try {
            secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            return null;
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (InvalidKeyException e) {
            return null;
        }

        byte[] result = null;
        // The added zero bytes are not stripped afterwards, so the result is as long as the padded
        // input.
        input = padding(input);
        try {
            result = cipher.doFinal(input);
        } catch (IllegalBlockSizeException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        }

        return result;
    }
}
