/*
 * Checks the signature EncryptUtils puts over request parameters: encrptParams adds signDate (the
 * current time in milliseconds) and sign to the map it is given, where sign is the MD5 (32
 * lowercase hex digits) of the entries with a key and a value, an old sign left out, sorted by key
 * and joined as key=value with '&', followed by "&token=" and the token when there is one. The
 * expected digest is computed here from that rule with MessageDigest.
 */
package com.limbo.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signIsTheMd5OfTheSortedParametersDateAndToken() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "20");
        params.put("keyword", "肺癌");
        params.put("empty", null);
        params.put("sign", "stale");
        long before = System.currentTimeMillis();
        Map<String, String> signed = EncryptUtils.encrptParams(params, "t0k");
        long after = System.currentTimeMillis();

        assertSame(params, signed);
        String signDate = params.get("signDate");
        long date = Long.parseLong(signDate);
        assertTrue(date >= before && date <= after);
        assertEquals(md5("keyword=肺癌&pageSize=20&signDate=" + signDate + "&token=t0k"), params.get("sign"));

        // Without a token nothing is appended after the parameters.
        Map<String, String> anonymous = new HashMap<>();
        anonymous.put("id", "5");
        EncryptUtils.encrptParams(anonymous, "");
        assertEquals(md5("id=5&signDate=" + anonymous.get("signDate")), anonymous.get("sign"));
    }
}
