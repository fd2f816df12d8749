package com.valnonix.serv.utils;

import com.valnonix.serv.baon.JavaPrimaryType;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Byte helpers of the Baon mapper and the DES cipher of the login and radio-server protocols.
 */
public final class DataProcessUtils {

    private static final int DES_BLOCK = 8;

    private DataProcessUtils() {
    }

    public static byte[] newByteArray(int size, byte val) {
        byte[] data = new byte[size];
        Arrays.fill(data, val);
        return data;
    }

    /**
     * Numbers come out at their natural width in the given order; the caller keeps the last size
     * bytes. Strings are padded with zeros or cut to size at their end; a null string is all zeros.
     */
    public static byte[] convert2bytes(Object value, JavaPrimaryType type, ByteOrder byteOrder, int size, Charset charset) {
        if (JavaPrimaryType.JAVA_STRING.equals(type)) {
            byte[] data = value == null ? new byte[0] : type.getData(value, byteOrder, charset);
            return size > 0 ? Arrays.copyOf(data, size) : data;
        }
        return type.getData(value, byteOrder, charset);
    }

    /**
     * DES (ECB) over the whole 8-byte blocks of data under the first 8 bytes of key. The length is
     * kept: bytes past the last whole block are left as they are.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Decrypts text whose characters stand for one byte each (ISO-8859-1), as the login fields are
     * decoded.
     */
    public static String decrypt(String data, String key) {
        byte[] plain = decrypt(data.getBytes(StandardCharsets.ISO_8859_1), key.getBytes(StandardCharsets.ISO_8859_1));
        return new String(plain, StandardCharsets.ISO_8859_1);
    }

    private static byte[] des(int mode, byte[] data, byte[] key) {
        byte[] ret = Arrays.copyOf(data, data.length);
        int blocks = data.length - data.length % DES_BLOCK;
        if (blocks == 0) {
            return ret;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            cipher.doFinal(data, 0, blocks, ret, 0);
            return ret;
        } catch (Exception e) {
            throw new IllegalStateException("DES failed: " + e.getMessage(), e);
        }
    }
}
