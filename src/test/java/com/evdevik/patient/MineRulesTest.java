/*
 * The rules the Mine jobs rest on: feedback needs a category, then a text or a picture, and counts the text up to
 * 200 characters; a code scanned for a web page goes back to that page instead of opening anything; an appPage link
 * hands its object parameter to the screen it names.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.user.activity.AboutActivity;
import com.evdevik.user.activity.FeedbackActivity;
import com.evdevik.user.activity.ScanActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;


/**
 * Each test runs on Robolectric against the backend server in the inherited server field, and
 * first agrees to the privacy terms on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest extends WithBackend {
    @Test
    public void feedbackNeedsACategoryThenATextOrAPictureAndCountsTo200() {
        agreeToPrivacy(server);
        logIn(server);
        // After the login, the feedback link is started, and await polls for up to 10000 until a
        // FeedbackActivity has been created.
        Activity ask = await(LaunchApp.start(server.baseUrl(), "starfish://feedbackAsk", 500), 10000,
                () -> last(FeedbackActivity.class) != null);
        // The screen is read back from last(...) after a pause, so the taps go to the newest
        // feedback screen.
        ask = JobSteps.pause(last(FeedbackActivity.class));
        // With nothing chosen, the category is checked first, so the toast asks for one.
        ask.findViewById(R.id.submit).performClick();
        assertEquals("请选择你想反馈的问题点", ShadowToast.getTextOfLatestToast());

        RecyclerView categories = ask.findViewById(R.id.recycler_type);
        // The categories come from the server, so the test waits for rows before tapping the
        // first.
        await(ask, 10000, () -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        // A category but no text and no picture trips the second check.
        JobSteps.pause(ask).findViewById(R.id.submit).performClick();
        assertEquals("请填写反馈内容，或上传相关问题截图", ShadowToast.getTextOfLatestToast());

        EditText content = ask.findViewById(R.id.issue_content);
        content.setText("慢");
        assertEquals("1/200", ((TextView) ask.findViewById(R.id.words_sum)).getText().toString());
        // new char[250] is 250 NUL characters, and replacing each one gives a 250-character
        // string, 50 over the limit.
        content.setText(new String(new char[250]).replace((char) 0, '慢'));
        // The field must keep at most 200 characters, and the counter must show the length kept,
        // e.g. 200/200.
        assertTrue(content.getText().length() <= 200);
        assertEquals(content.getText().length() + "/200", ((TextView) ask.findViewById(R.id.words_sum)).getText().toString());
    }

    @Test
    public void anAppPageLinkHandsAnObjectParameterToTheScreenItNames() throws Exception {
        agreeToPrivacy(server);
        // The page names AboutActivity and passes one parameter, info, of type 5, whose value is a
        // JSON object written as a string.
        String page = "{\"page\":\"com.evdevik.user.activity.AboutActivity\",\"params\":"
                + "[{\"key\":\"info\",\"value\":\"{\\\"a\\\":\\\"b\\\"}\",\"type\":5}]}";
        AboutActivity about = JobSteps.open(server, "starfish://appPage?pageParam=" + URLEncoder.encode(page, "UTF-8"), AboutActivity.class);
        // The object arrives as a serializable Map, so its key a must read b.
        assertEquals("b", ((Map<?, ?>) about.getIntent().getSerializableExtra("info")).get("a"));
    }

    @Test
    public void aCodeScannedForAWebPageGoesBackToThatPage() throws Exception {
        agreeToPrivacy(server);
        WebViewActivity web = (WebViewActivity) LaunchApp.start(server.baseUrl(), "starfish:///patient/home/search.html", 2500);
        // The page calls scanCode with no data; follow lets the dialog it brings up show.
        JobSteps.callPage(web, "scanCode", null);
        web = (WebViewActivity) LaunchApp.follow(web, 300);
        ScanActivity scan = tapOpens(web, shown(R.id.dialog_right).findViewById(R.id.dialog_right), ScanActivity.class);
        // The scanner's right option opens the picker, which is then fed a picture holding a QR
        // code of the given text.
        scan.findViewById(R.id.tv_option_right).performClick();
        LaunchApp.follow(scan, 500);
        JobSteps.pickPictures(MineJobsTest.qrPicture("门诊号 A1024"));
        await(scan, 10000, scan::isFinishing);
        // The code goes back to the page as the reply to cb_scanCode, so one message must carry
        // both; the message list is the failure text.
        assertTrue(JobSteps.pageMessages(web).toString(), JobSteps.pageMessages(web).stream().anyMatch(
                message -> message.contains("\"responseId\":\"cb_scanCode\"") && message.contains("门诊号 A1024")));
        // No new web screen may open: the newest WebViewActivity is still the page that asked.
        assertEquals("no page opened for the code", web, last(WebViewActivity.class));
    }
}
