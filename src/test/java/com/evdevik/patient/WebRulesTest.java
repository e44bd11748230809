/*
 * The rules the web jobs rest on: the sign a page's address carries (the MD5 of its query, signDate and the token)
 * and the headers sent with it; isInsideUrl, which gives them, and the bridge's login values, to the app's own pages
 * alone, not to a page elsewhere; the bridge's isSupport list, including the two handlers that do nothing; and the
 * place picker, opened at once when location is allowed, whose cancel answers the page with code 2.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.callPage;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.WebJobsTest.PAGE;
import static com.evdevik.patient.WebJobsTest.answer;
import static com.evdevik.patient.WebJobsTest.page;
import static com.evdevik.patient.WebJobsTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import com.evdevik.base.manager.UserManager;
import com.evdevik.patient.activity.PoiActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.limbo.encrypt.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;


/**
 * Pages come from WebJobsTest's helpers, and answers are matched through its answer method.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest extends WithBackend {
    @Test
    public void aPagesSignCoversItsQueryAndDateAndItsHeadersNameTheApp() {
        agreeToPrivacy(server);
        // The query is given in the order b then a, to show that the sign sorts the keys.
        WebViewActivity page = page(server, "starfish://" + PAGE + "?b=2&a=1");
        Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        String date = url.getQueryParameter("signDate");
        // Logged out, the signed text is the sorted query plus signDate with no token:
        // "a=1&b=2&signDate=" and the date, hashed with MD5.
        assertEquals(EncryptUtils.md5("a=1&b=2&signDate=" + date), url.getQueryParameter("sign"));
        Map<String, String> headers = shadowOf(webView(page)).getLastAdditionalHttpHeaders();
        // These two headers are sent even without a login.
        assertEquals("A5.6.1", headers.get("appVersion"));
        assertEquals("hxkaApp", headers.get("productType"));
        assertFalse("logged out: no token", headers.containsKey("loginToken"));
    }

    @Test
    public void theAppsOwnPageGetsTheLoginHeadersAndSignedTokenAndAPageElsewhereNeither() {
        agreeToPrivacy(server);
        logIn(server);
        String token = UserManager.getInstance().getToken();
        WebViewActivity own = page(server, "starfish://" + PAGE + "?id=3");
        Uri url = Uri.parse(shadowOf(webView(own)).getLastLoadedUrl());
        // Logged in, "&token=" and the token follow signDate in the signed text.
        assertEquals(EncryptUtils.md5("id=3&signDate=" + url.getQueryParameter("signDate") + "&token=" + token), url.getQueryParameter("sign"));
        assertEquals(token, shadowOf(webView(own)).getLastAdditionalHttpHeaders().get("loginToken"));
        // requestHeader on the app's own page returns the token to the page.
        callPage(own, "requestHeader", null);
        LaunchApp.follow(own, 200);
        assertTrue(answer(own, "requestHeader").contains(token));

        await(LaunchApp.start(server.baseUrl(), "starfish://https://elsewhere.example/page.html?id=3", 500), 10000,
                () -> last(WebViewActivity.class) != null && last(WebViewActivity.class) != own);
        WebViewActivity elsewhere = last(WebViewActivity.class);
        url = Uri.parse(shadowOf(webView(elsewhere)).getLastLoadedUrl());
        assertEquals("elsewhere.example", url.getHost());
        // Neither a sign nor a loginToken goes to a host other than the app's own.
        assertNull(url.getQueryParameter("sign"));
        assertFalse(shadowOf(webView(elsewhere)).getLastAdditionalHttpHeaders().containsKey("loginToken"));
        callPage(elsewhere, "requestHeader", null);
        LaunchApp.follow(elsewhere, 200);
        assertFalse("the bridge keeps the token from it too", answer(elsewhere, "requestHeader").contains(token));
    }

    @Test
    public void isSupportNamesTheBridgesHandlersAndTheEmptyOnesDoNothing() {
        agreeToPrivacy(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        callPage(page, "isSupport", "jump2DrugSearch");
        LaunchApp.follow(page, 200);
        assertTrue(answer(page, "isSupport").endsWith("\"responseData\":true}"));
        // The list is cleared so the count below covers only the calls that follow.
        JobSteps.pageMessages(page).clear();
        callPage(page, "isSupport", "openCamera");
        callPage(page, "jump2DrugSearch", null);
        callPage(page, "effectAdd", null);
        // follow returning the same page means that neither handler opened anything new.
        assertEquals(page, LaunchApp.follow(page, 500));
        // openCamera is not on the isSupport list.
        assertTrue(answer(page, "isSupport").endsWith("\"responseData\":false}"));
        // Only the isSupport call is answered; jump2DrugSearch and effectAdd send nothing back.
        assertEquals(JobSteps.pageMessages(page).toString(), 1, JobSteps.pageMessages(page).size());
    }

    @Test
    public void withLocationAllowedThePlacePickerOpensAtOnceAndItsCancelAnswersCode2() {
        agreeToPrivacy(server);
        // With location granted beforehand, no consent or permission step comes before the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        callPage(page, "choosePoi", null);
        PoiActivity poi = (PoiActivity) await(page, 5000, () -> last(PoiActivity.class) != null);
        // Cancelling the picker answers choosePoi with code 2 and the message that the choice was
        // cancelled.
        poi.findViewById(R.id.poi_cancel).performClick();
        await(poi, 3000, () -> answer(page, "choosePoi") != null);
        assertTrue(answer(page, "choosePoi"), answer(page, "choosePoi").contains("{\"code\":2,\"msg\":\"取消选择\"}"));
    }
}
