/*
 * Checks SignUtils, the signing used by the shared API configuration: addRequestEncryption appends
 * signDate and sign to a GET query (sign being the MD5 of the sorted "key=value" pairs joined by
 * '&' plus "&token=" and the given token, computed here with MessageDigest) and rebuilds any other
 * request unchanged; addHeader puts the phone and login token into the configuration's headers
 * once the user is signed in, and nothing before.
 */
package com.evdevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.api.ApiServiceManager;
import com.evdevik.base.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void getQueryGetsSignDateAndSignOverItsParametersAndToken() throws Exception {
        long before = System.currentTimeMillis();
        HttpUrl url = SignUtils.INSTANCE.addRequestEncryption(new Request.Builder()
                .url("https://api.service.example/record/get?recordId=42").build(), "tok").url();
        long after = System.currentTimeMillis();

        assertEquals("42", url.queryParameter("recordId"));
        String signDate = url.queryParameter("signDate");
        long date = Long.parseLong(signDate);
        assertTrue(date >= before && date <= after);
        assertEquals(md5("recordId=42&signDate=" + signDate + "&token=tok"), url.queryParameter("sign"));

        HttpUrl postUrl = HttpUrl.get("https://api.service.example/record/save?recordId=42");
        Request post = SignUtils.INSTANCE.addRequestEncryption(new Request.Builder().url(postUrl)
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build(), "tok");
        assertEquals(postUrl, post.url());
    }

    @Test
    public void loginHeadersJoinTheApiConfigOnlyWhenSignedIn() {
        Map<String, String> header = ApiServiceManager.Companion.getInstance().getConfig().getHeader();
        header.remove("authPhone");
        header.remove("loginToken");
        UserManager.getInstance().setPhone("13900000000");
        UserManager.getInstance().setToken("tk2");

        SignUtils.INSTANCE.addHeader();
        assertFalse(header.containsKey("authPhone"));
        assertFalse(header.containsKey("loginToken"));

        UserManager.getInstance().setUserId("u2");
        SignUtils.INSTANCE.addHeader();
        assertEquals("13900000000", header.get("authPhone"));
        assertEquals("tk2", header.get("loginToken"));
    }
}
