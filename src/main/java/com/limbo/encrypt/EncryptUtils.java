/*
 * Signs request parameters for the backend and gives the MD5 digest used for it.
 *
 * encrptParams(params, token) puts two entries into the given map and returns the same map:
 *   signDate = the current time in milliseconds, as a decimal string;
 *   sign     = md5 of the string S built thus:
 *     1. take every entry of the map (signDate included, any old "sign" left out) whose key and
 *        value are not null;
 *     2. sort them by key (String natural order);
 *     3. join them as key=value with '&' between entries, the value written with String.valueOf;
 *     4. when the token is not empty, append "&token=" + token (or "token=" + token when there
 *        were no entries).
 * md5(s) is the MD5 of the UTF-8 bytes of s as 32 lowercase hex digits; a null s gives "".
 * Example: {a=1}, token t, signDate 1700000000000 gives
 *   sign = md5("a=1&signDate=1700000000000&token=t").
 * The backend checks a request by computing the same string from the parameters it received.
 */
package com.limbo.encrypt;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtils {

    public static final String SIGN_DATE = "signDate";
    public static final String SIGN = "sign";

    /**
     * Adds signDate and sign to the map (which must be mutable) and returns it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <M extends Map> M encrptParams(M params, String token) {
        Map map = params;
        map.remove(SIGN);
        map.put(SIGN_DATE, String.valueOf(System.currentTimeMillis()));
        map.put(SIGN, md5(signString(map, token)));
        return params;
    }

    /**
     * The string that sign is the digest of (see the class comment).
     */
    static String signString(Map<?, ?> params, String token) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || SIGN.equals(entry.getKey())) {
                continue;
            }
            sorted.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (!TextUtils.isEmpty(token)) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append("token=").append(token);
        }
        return builder.toString();
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
