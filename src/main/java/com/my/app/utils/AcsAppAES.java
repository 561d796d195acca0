/*
 * Decodes the backend's reply text. This is the gateway protocol's reply encoding (not hidden
 * strings): Base64 of AES/ECB/PKCS5Padding over UTF-8 JSON, keyed with the UTF-8 bytes of the
 * reply key from the settings file (api_reply_key).
 */
package com.my.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AcsAppAES {

    /**
     * Returns the decoded JSON text; a bad key, bad Base64 or bad padding throws.
     */
    public static String decodeData(String data) throws Exception {
        byte[] key = AppConfigUtils.getApiReplyKey().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
