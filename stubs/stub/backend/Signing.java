/*
 * Checks the request signature the app adds to its GET requests (com.limbo.encrypt.EncryptUtils):
 * sign must be the MD5, as 32 lowercase hex digits, of the query parameters other than sign (those
 * with a value, signDate among them) sorted by name and joined as name=value with '&', followed by
 * "&token=" + the login token when there is one (just "token=..." when there are no parameters).
 * The token is the one the request carries in its loginToken header. Part of the stand-in for the
 * app's backend.
 */
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

final class Signing {

    static final String SIGN = "sign";

    private Signing() {
    }

    static boolean valid(Call call) {
        String token = call.header("loginToken");
        String expected = md5(signString(call.query, token));
        return expected.equalsIgnoreCase(call.query.get(SIGN));
    }

    static String signString(Map<String, String> params, String token) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && !SIGN.equals(entry.getKey())) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (token != null && !token.isEmpty()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append("token=").append(token);
        }
        return builder.toString();
    }

    static String md5(String text) {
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
