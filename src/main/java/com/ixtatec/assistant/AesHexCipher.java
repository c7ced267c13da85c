/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, passing ciphertext around as uppercase
 * hex. Both public methods get the key from getKey, run encryptAes or decryptAes, and convert with
 * toHex or fromHex. Any exception along the way is caught and turns into a null result.
 */
package com.ixtatec.assistant;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
    // AES key as 32 ASCII hex digits (placeholder)
    public static byte[] keyBytes = new byte[]{0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,
            0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,
            0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,
            0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30};

    public static String encrypt(String uuid, String seedKey){
        String result = null;
        byte[] enCodeFormat = null;
        try {
            // Both strings become bytes in the platform default charset, which the new String in
            // decrypt must match.
            byte[] newKeyBytes = getKey(uuid.getBytes());
            enCodeFormat = encryptAes(newKeyBytes, seedKey.getBytes());
        } catch (Exception e) {
        }

        if(enCodeFormat != null){
            result = AesHexCipher.toHex(enCodeFormat);
        }

        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf != null) {
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(result, buf[i]);
            }
            return result.toString();
        } else {
            return "";
        }
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // Masking with 0x0f keeps negative bytes in range: byte -1 gives 15 for both nibbles,
        // appending "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static byte[] fromHex(String hexString){
        byte[] result = new byte[hexString.length() / 2];

        for (int i = 0; i < result.length; i++){
            // Two characters make one byte: "7F80" yields 127, then -128 after byteValue narrows
            // 128. An odd length drops the last character, and a non-hex pair throws.
            result[i] = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return result;
    }

    private static byte[] encryptAes(byte[] raw, byte[] clear) throws Exception{
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // decryptAes builds its IV the same way, and the two must agree or decryption fails.
        byte[] emptyIV= new byte[cipher.getBlockSize()];
        IvParameterSpec IV = new IvParameterSpec(emptyIV);

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,IV);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static String decrypt(String uuid, String encryptedResult) {
        String decryptedResult = null;

        try {
            byte[] decodeKey = getKey(uuid.getBytes());
            byte[] hexValue = fromHex(encryptedResult);
            byte[] decryptedbyte = decryptAes(decodeKey, hexValue);
            decryptedResult = new String(decryptedbyte);
        } catch (Exception e) {
        }

        return decryptedResult;
    }

    private static byte[] getKey(byte[] seed)throws Exception{
        // The key depends only on keyBytes: 32 hex characters decode to 16 bytes, an AES-128 key.
        return fromHex(new String(keyBytes, 0, 32));
    }

    private static byte[] decryptAes(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] emptyIV= new byte[cipher.getBlockSize()];
        IvParameterSpec IV = new IvParameterSpec(emptyIV);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,IV);

        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
