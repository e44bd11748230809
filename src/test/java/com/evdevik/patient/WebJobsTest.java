/*
 * The web jobs from the app's start against the backend stand-in: a link opens the in-app web page on the stand-in's
 * base URL with the login headers and sign, and the page (played by calling the bridge the app registered, as its
 * script does) asks the app for its info, a call, a link, a nearby place, uploads, a share, a mini program and the
 * WeChat customer service, reading the answers the app sends back to the page.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.backTo;
import static com.evdevik.patient.JobSteps.callPage;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.pageMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.manager.UserManager;
import com.evdevik.chat.activity.ChatUserActivity;
import com.evdevik.faq.activity.FaqMineActivity;
import com.evdevik.patient.activity.PoiActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

/**
 * The tests play the page by calling the bridge through callPage and read the app's replies from
 * pageMessages. A test logs in only where the job depends on the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends WithBackend {
    static final String PAGE = "/patient/hello.html";

    /** Opens the web page of the link and returns it. */
    static WebViewActivity page(BackendServer server, String link) {
        // The link goes to JobSteps.open, which must end on a WebViewActivity.
        return JobSteps.open(server, link, WebViewActivity.class);
    }

    static WebView webView(Activity page) {
        // The WebView is searched for in the page's decor view, so it is found wherever the layout
        // nests it.
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    /** The page's answer from the app to its call of the handler, or null. */
    static String answer(Activity page, String handler) {
        // An answer is recognised by its responseId, "cb_" plus the handler name; for getGEO that
        // is "\"responseId\":\"cb_getGEO\"". The first match in pageMessages' order is returned.
        for (String message : pageMessages(page)) {
            if (message.contains("\"responseId\":\"cb_" + handler + "\"")) {
                return message;
            }
        }
        // null means the app has not answered yet, which is what the await conditions below poll
        // on.
        return null;
    }

    @Test
    public void aWebLinkOpensThePageWithTheLoginHeadersAndSign() throws Exception {
        agreeToPrivacy(server);
        logIn(server);
        // The page path, with a title query, is URL-encoded into the url parameter of the h5 link.
        WebViewActivity page = page(server, "starfish://h5?url=" + URLEncoder.encode(PAGE + "?title=病友指南", "UTF-8"));

        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The app adds its own parameters after the page's query, joined with &.
        assertTrue(url, url.startsWith(server.baseUrl() + PAGE + "?title=病友指南&"));
        // The address must end with signDate digits and then a sign of 32 lowercase hex digits.
        assertTrue(url, url.matches(".*&signDate=\\d+&sign=[0-9a-f]{32}$"));
        // These are the extra headers passed along with the last load.
        Map<String, String> headers = shadowOf(webView(page)).getLastAdditionalHttpHeaders();
        assertEquals(UserManager.getInstance().getToken(), headers.get("loginToken"));
        assertEquals(JobSteps.PHONE, headers.get("authPhone"));
        // The title bar shows the title taken from the page's query.
        assertEquals("病友指南", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageCallsTheAppThroughItsBridge() {
        agreeToPrivacy(server);
        logIn(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        callPage(page, "nativeUserId", null);
        // The token is read before setSign so the test can show that the page's value under the
        // same key does not replace it.
        String token = UserManager.getInstance().getToken();
        callPage(page, "setSign", "{\"key\":\"token\",\"value\":\"kept\"}");
        callPage(page, "getSign", "token");
        callPage(page, "setTitle", "我的页面");
        callPage(page, "showToast", "来自页面");
        // Running the page for 300 ms lets the replies to the calls above reach pageMessages.
        LaunchApp.follow(page, 300);
        assertTrue(answer(page, "nativeUserId").contains("\"" + UserManager.getInstance().getUserId() + "\""));
        // getSign gives back the value the page stored, not the app's token.
        assertTrue("the page's own value", answer(page, "getSign").contains("\"kept\""));
        assertEquals("the app's login token under the same name stays", token, UserManager.getInstance().getToken());
        assertEquals("我的页面", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(ShadowToast.showedToast("来自页面"));

        // Calling a number first asks for confirmation; only after 确认 does ACTION_DIAL go out as
        // the last entry of OUTSIDE.
        callPage(page, "call", "10086");
        LaunchApp.follow(page, 300);
        inDialog("确认").performClick();
        LaunchApp.follow(page, 300);
        assertEquals(Intent.ACTION_DIAL, LaunchApp.OUTSIDE.get(LaunchApp.OUTSIDE.size() - 1).getAction());

        callPage(page, "getGEO", "{}");
        LaunchApp.follow(page, 300);
        // Refusing consent to location answers getGEO with code 9999.
        inDialog("不同意").performClick();
        LaunchApp.follow(page, 300);
        assertTrue(answer(page, "getGEO").contains("\"code\":9999"));

        // schemeMethods opens an in-app link; backTo then returns to the page, and the back
        // handler finishes it.
        callPage(page, "schemeMethods", "starfish://myFaq");
        await(page, 5000, () -> last(FaqMineActivity.class) != null);
        backTo(page);
        callPage(page, "back", null);
        await(page, 3000, page::isFinishing);
    }

    @Test
    public void aNearbyPlaceIsAskedWithConsentAndItsAnswerGoesToThePage() {
        // No login here; choosing a place asks for consent even when logged out.
        agreeToPrivacy(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        callPage(page, "choosePoi", null);
        LaunchApp.follow(page, 300);
        // The consent dialog comes before the permission request, which runs in the permission
        // library's BridgeActivity.
        inDialog("同意").performClick();
        BridgeActivity ask = (BridgeActivity) await(page, 5000, () -> last(BridgeActivity.class) != null);
        // ask is read again with last, so it holds the newest BridgeActivity.
        ask = last(BridgeActivity.class);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The shadow grant is followed by the result the system would deliver: request code 1,
        // with 0 (PERMISSION_GRANTED) for both permissions.
        ask.onRequestPermissionsResult(1, location, new int[]{0, 0});
        PoiActivity poi = (PoiActivity) await(ask, 5000, () -> last(PoiActivity.class) != null);
        poi = last(PoiActivity.class);
        LaunchApp.follow(poi, 500);
        // The place list has no adapter, because without a location fix there are no places.
        assertEquals("no fix, so no places", null, ((androidx.recyclerview.widget.RecyclerView) poi.findViewById(R.id.poi_list)).getAdapter());

        // Picking "no location" answers choosePoi with code 0.
        poi.findViewById(R.id.not_show_location).performClick();
        await(poi, 3000, () -> answer(page, "choosePoi") != null);
        assertTrue(answer(page, "choosePoi"), answer(page, "choosePoi").contains("\"code\":0"));
    }

    /** The page asks for media through the handler; the user agrees to the camera and storage use and picks the file. */
    private static void pickForPage(WebViewActivity page, String handler, String data, String option, String file) {
        // Each pick goes through the same steps: the handler call, the consent dialog, the picker
        // option, then the file.
        callPage(page, handler, data);
        LaunchApp.follow(page, 300);
        inDialog("同意").performClick();
        LaunchApp.follow(page, 300);
        ((View) inDialog(option).getParent()).performClick();
        // follow returns the activity now in front; the named file is picked there.
        JobSteps.pickPicture(LaunchApp.follow(page, 500), file);
    }

    @Test
    public void picturesAndAVideoChosenOnThePageAreUploaded() {
        agreeToPrivacy(server);
        logIn(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        pickForPage(page, "uploadImgs", "{\"maxCnt\":2,\"styles\":\"s\",\"maxWidth\":\"750\"}", "从相册中选择", "report.png");
        await(page, 10000, () -> answer(page, "uploadImgs") != null);
        // The answer to uploadImgs names the uploaded file by its logicalName.
        assertTrue(answer(page, "uploadImgs"), answer(page, "uploadImgs").contains("\"logicalName\":\"report.png\""));

        JobSteps.pause(page);
        String upload = server.baseUrl() + "/oh/api/attachment/uploadPic";
        // Queries are recorded from this point on, so entry 0 is the auth request for this video.
        List<Map<String, String>> auths = BackendTestAccess.queries(server, "/ps/api/poseidon/videocenter/getVideoUploadAuth");
        pickForPage(page, "chooseMedia", "{\"maxCnt\":1,\"uploadUrl\":\"" + upload + "\",\"uploadKey\":\"file\",\"uploadParams\":{}}",
                "从相册中选择视频", "clip.mp4");
        await(page, 15000, () -> answer(page, "chooseMedia") != null);
        // The video upload auth is requested under the picked file's name.
        assertEquals("clip.mp4", auths.get(0).get("fileName"));
        // The answer needs a videoId of the form vod plus digits, and a videoUrl ending in files/
        // and digits. The pattern also accepts the JSON-escaped form files\/.
        assertTrue(answer(page, "chooseMedia"), answer(page, "chooseMedia").matches(".*\"videoId\":\"vod\\d+\",\"videoUrl\":\"http[^\"]*files\\\\?/\\d+\".*"));
    }

    @Test
    public void aPageSharedThroughTheBoardOrToAFriendInTheApp() {
        agreeToPrivacy(server);
        logIn(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        // The share offers two channels, wx and friend; mini_paths points to a private chat inside
        // the app.
        callPage(page, "showShareButton", "{\"url\":\"" + server.baseUrl() + PAGE + "\",\"title\":\"指南\",\"channels\":[\"wx\",\"friend\"],"
                + "\"mini_paths\":{\"path\":\"starfish://privateChat?userId=100002\"}}");
        LaunchApp.follow(page, 300);
        // Tapping rl_share opens the share board.
        page.findViewById(R.id.rl_share).performClick();
        LaunchApp.follow(page, 300);
        inDialog("微信").performClick();
        LaunchApp.follow(page, 300);
        // With WeChat not installed, the share fails: a toast with error code 2008 appears, and
        // the page is sent showShareButtonRes with code 1.
        assertTrue(ShadowToast.showedToast("错误码：2008 错误信息：没有安装应用"));
        assertTrue(pageMessages(page).toString(), pageMessages(page).stream().anyMatch(message ->
                message.contains("\"handlerName\":\"showShareButtonRes\"") && message.contains("\"code\":1")));

        // The share board is opened again, this time for the in-app friend channel, which opens
        // ChatUserActivity.
        JobSteps.pause(page).findViewById(R.id.rl_share).performClick();
        LaunchApp.follow(page, 300);
        inDialog("站内好友").performClick();
        await(page, 5000, () -> last(ChatUserActivity.class) != null);
    }

    @Test
    public void aMiniProgramLinkLogsInFirstAndThePageOpensOneWithoutWechat() {
        agreeToPrivacy(server);
        String link = "starfish://openMini?needLogin=true&mini_id=gh_1";
        // The counter is set up before the link is opened, so the update check from the start it
        // begins is counted.
        AtomicInteger updateChecks = BackendTestAccess.countAnswers(server, "/oh/api/guidestar/get");
        LoginActivity login = JobSteps.open(server, link, LoginActivity.class);
        // the user types while the startup chain of MainActivity below runs out (its update check, then half a second
        // later a read of the login state, which would open the first-login guide over a login under way)
        await(login, 10000, () -> updateChecks.get() > 0);
        // One second of clock time outlasts the half-second state read named above, so the typing
        // comes after it.
        long typed = System.currentTimeMillis() + 1000;
        await(login, 3000, () -> System.currentTimeMillis() >= typed);
        JobSteps.logInOn(server, login, JobSteps.PHONE);
        // the app's toast after the login keeps the mini program's one back; the link again, once logged in:
        JobSteps.pause(LaunchApp.start(server.baseUrl(), link, 500));
        assertTrue(ShadowToast.showedToast("微信未安装"));

        // The toast record is cleared so the check below sees only the toast from the page's own
        // openMini call.
        ShadowToast.reset();
        WebViewActivity page = page(server, "starfish://" + PAGE);
        // The page asks for the same mini program, with a path; without WeChat the same toast
        // follows.
        callPage(JobSteps.pause(page), "openMini", "{\"mini_id\":\"gh_1\",\"mini_path\":\"pages/index\"}");
        LaunchApp.follow(page, 300);
        assertTrue(ShadowToast.showedToast("微信未安装"));
    }

    @Test
    public void customerServiceAnswersItIsNotSupportedWithoutWechat() {
        agreeToPrivacy(server);
        WebViewActivity page = page(server, "starfish://" + PAGE);
        callPage(page, "wxCustomerService", "{\"corpid\":\"ww1\",\"url\":\"https://work.weixin.qq.com/kfid/kf1\"}");
        LaunchApp.follow(page, 300);
        assertNotNull(answer(page, "wxCustomerService"));
        // Without WeChat the page is answered with code 1 and the message that this version does
        // not support the feature.
        assertTrue(answer(page, "wxCustomerService").contains("{\"code\":1,\"msg\":\"当前版本不支持此功能\"}"));
    }
}
