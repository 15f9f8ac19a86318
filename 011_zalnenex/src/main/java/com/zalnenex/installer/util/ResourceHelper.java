package com.zalnenex.installer.util;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords kept in installer files, written as hex text.
 */
public class ResourceHelper {

    private static final byte[] KEY = "zalnenex-install".getBytes();

    private static byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte password gives 16 bytes, or 32
        // hex characters.
        return cipher.doFinal(data);
    }

    public String encryptPasswordReturnHexEncoding(String password) {
        try {
            byte[] data = crypt(Cipher.ENCRYPT_MODE, password.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // The mask drops the sign bits of the shift, so byte -1 gives "ff". Digits are
                // always lowercase.
                sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
                sb.append(Character.forDigit(data[i] & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public String getPasswordFromHexEncoding(String hex) throws IOException {
        hex = hex.trim();
        // Every byte needs two digits, so an odd length cannot be decoded.
        if (hex.length() % 2 != 0) {
            throw new IOException("not a hex encoded password: " + hex);
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("not a hex encoded password: " + hex);
            }
            // "4f" gives hi 4 and lo 15, so (4 << 4) | 15 = 0x4f.
            data[i] = (byte) ((hi << 4) | lo);
        }
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, data), "UTF-8");
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // A wrong length or bad padding from the cipher also becomes an IOException.
            throw new IOException(e.getMessage());
        }
    }
}
