/*
 * Checks the headers HeaderInterceptor adds to a request on its way down the OkHttp chain: the
 * version and user agent always, the phone, login token, device token and device id only when they
 * are known (the device ones not under a special login), and the gateway signature: ak, version,
 * timestamp (the clock corrected by the server offset, an offset above ten minutes dropped) and
 * sign = HMAC-SHA256 with sk over "ak=..&path=..&timestamp=..&version=..". The interceptor runs
 * against a hand-made chain (RecordingChain) that records the request it proceeds with.
 */
package com.evdevik.base.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    private Request intercept(String url) throws Exception {
        return RecordingChain.run(new HeaderInterceptor(), new Request.Builder().url(url).build());
    }

    private static String hmacSha256Hex(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    @After
    public void resetOffset() {
        UserManager.getInstance().currentTime = 0L;
    }

    @Test
    public void userAndDeviceHeadersAreAddedOnlyWhenKnown() throws Exception {
        Request bare = intercept("https://api.service.example/user/info");
        assertEquals(AppUtils.getVersionName(), bare.header("appVersion"));
        assertEquals(AppUtils.getUserAgent(), bare.header("user-agent"));
        assertNull(bare.header("authPhone"));
        assertNull(bare.header("loginToken"));
        assertNull(bare.header("deviceToken"));
        assertNull(bare.header("deviceId"));

        UserManager.getInstance().setPhone("13800000000");
        UserManager.getInstance().setToken("tk1");
        UserManager.getInstance().setDeviceToken("dt1");
        SPUtils.setBoolean("IS_AGREE_PRIVACY_01", true);
        Request full = intercept("https://api.service.example/user/info");
        assertEquals("13800000000", full.header("authPhone"));
        assertEquals("tk1", full.header("loginToken"));
        assertEquals("dt1", full.header("deviceToken"));
        assertEquals(BaseApplication.getApp().getUtdId(), full.header("deviceId"));

        // A special login keeps the login headers but sends no device headers.
        UserManager.getInstance().setSpecialLogin(true);
        Request special = intercept("https://api.service.example/user/info");
        assertEquals("tk1", special.header("loginToken"));
        assertNull(special.header("deviceToken"));
        assertNull(special.header("deviceId"));
    }

    @Test
    public void signatureSignsThePathWithTheCorrectedClock() throws Exception {
        UserManager.getInstance().currentTime = 5000L;
        long before = System.currentTimeMillis();
        Request request = intercept("http://127.0.0.1:8080/api/record/list?page=1&size=10");
        long after = System.currentTimeMillis();

        assertEquals(BaseApplication.ak, request.header("ak"));
        assertEquals("1.0.0", request.header("version"));
        String timestamp = request.header("timestamp");
        long stamp = Long.parseLong(timestamp);
        assertTrue(stamp >= before - 5000L && stamp <= after - 5000L);
        String text = "ak=" + BaseApplication.ak + "&path=/api/record/list&timestamp=" + timestamp
                + "&version=1.0.0";
        assertEquals(hmacSha256Hex(BaseApplication.sk, text), request.header("sign"));

        // An offset of more than ten minutes is dropped: the plain clock is sent.
        UserManager.getInstance().currentTime = 700000L;
        before = System.currentTimeMillis();
        long plain = Long.parseLong(intercept("https://api.service.example/a/b").header("timestamp"));
        after = System.currentTimeMillis();
        assertTrue(plain >= before && plain <= after);
        assertEquals(0L, UserManager.getInstance().currentTime);
    }
}
