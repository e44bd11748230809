/*
 * Checks that ParamsInterceptor signs the query of a GET request before it goes down the OkHttp
 * chain: the original parameters stay, and signDate and sign are appended, sign being the MD5 of
 * the sorted "key=value" pairs joined by '&' with "&token=" and the login token at the end (the
 * rule in EncryptUtils' class comment), computed here with MessageDigest. A POST goes on unchanged.
 * The interceptor runs against a hand-made chain (RecordingChain) that records the request it proceeds with.
 */
package com.evdevik.base.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdevik.base.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ParamsInterceptorTest {

    private Request intercept(Request original) throws Exception {
        return RecordingChain.run(new ParamsInterceptor(), original);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void getQueryIsSignedWithTheLoginTokenAndPostPassesUnchanged() throws Exception {
        UserManager.getInstance().setToken("tk9");
        long before = System.currentTimeMillis();
        HttpUrl url = intercept(new Request.Builder()
                .url("https://api.service.example/community/list?size=10&page=2").build()).url();
        long after = System.currentTimeMillis();

        assertEquals("10", url.queryParameter("size"));
        assertEquals("2", url.queryParameter("page"));
        String signDate = url.queryParameter("signDate");
        long date = Long.parseLong(signDate);
        assertTrue(date >= before && date <= after);
        assertEquals(md5("page=2&signDate=" + signDate + "&size=10&token=tk9"), url.queryParameter("sign"));
        assertEquals(4, url.querySize());

        HttpUrl postUrl = HttpUrl.get("https://api.service.example/community/add?page=2");
        Request post = intercept(new Request.Builder().url(postUrl)
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build());
        assertEquals(postUrl, post.url());
        assertEquals("POST", post.method());
    }
}
