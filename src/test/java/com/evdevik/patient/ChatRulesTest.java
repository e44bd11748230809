/*
 * The rules the chat jobs rest on, run from the app's start against the backend stand-in: the server config's
 * isUseChatNew opens the doctor and patient chats through the chat service, only the user's own messages of the
 * last two minutes can be withdrawn and an empty text is not sent, and a verified user is warned of a patient who
 * has not verified.
 */
package com.evdevik.patient;

import static com.evdevik.patient.ChatJobsTest.longPress;
import static com.evdevik.patient.ChatJobsTest.messages;
import static com.evdevik.patient.ChatJobsTest.text;
import static com.evdevik.patient.ChatJobsTest.titles;
import static com.evdevik.patient.FaqJobsTest.verifyIdentity;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.open;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.manager.UserManager;
import com.evdevik.chat.activity.ChatDoctorActivity;
import com.evdevik.chat.activity.ChatUserActivity;
import com.evdevik.patients.activity.IdentityAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.backend.BackendTestAccess;

/**
 * Each test sets content on the server before agreeToPrivacy and logIn, the first steps that drive
 * the app, so the app finds that content from its first requests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends WithBackend {
    @Test
    public void theServerConfigOpensTheChatsThroughTheChatService() {
        // The config turns isUseChatNew on. The flag check after the doctor chat opens shows that
        // the app took this value from the config.
        BackendTestAccess.setContent(server, "frameworkConfig", "{\"isUseRecordNew\":false,\"isUseWeb\":true,"
                + "\"isUseChatNew\":true,\"isUseScheme\":true,\"httpTime\":30,\"testVersion\":\"test\"}");
        agreeToPrivacy(server);
        logIn(server);
        Activity chat = open(server, "starfish://docChat?docUserId=d1001", ChatDoctorActivity.class);
        assertTrue(BaseApplication.getApp().isUseNew().isUseChatNew());
        assertTrue(chat instanceof ChatDoctorActivity);
        // Waiting up to 10000 ms for the doctor's name in the title shows that the chat's data
        // came back, not only that the screen opened.
        await(chat, 10000, () -> "王医生".equals(text(chat, R.id.tv_option_title)));

        // The private chat with another user goes the same way. Its title is that user's alias.
        Activity user = open(server, "starfish://privateChat?userId=200001", ChatUserActivity.class);
        assertTrue(user instanceof ChatUserActivity);
        await(user, 10000, () -> "晴天".equals(text(user, R.id.tv_option_title)));
    }

    @Test
    public void onlyTheUsersMessagesOfTheLastTwoMinutesCanBeWithdrawnAndAnEmptyTextIsNotSent() {
        agreeToPrivacy(server);
        logIn(server);
        // The logged-in user's id makes the seeded messages part of this user's own conversation
        // with d1001.
        String me = UserManager.getInstance().getUserId();
        // The first message is the user's own, sent three minutes ago, which is past the
        // two-minute limit. The second is the doctor's reply of one minute ago, which is recent
        // but not the user's.
        BackendTestAccess.chatText(server, me, "d1001", true, true, 3, "三分钟前发的消息");
        BackendTestAccess.chatText(server, me, "d1001", true, false, 1, "医生一分钟前的回复");
        // Collects the requests to the send endpoint. The list is read after the tap on send.
        List<Map<String, String>> sent = BackendTestAccess.queries(server, "/oh/api/dialogue/sendRecordToDoctor");
        Activity chat = open(server, "starfish://docChat?docUserId=d1001", ChatDoctorActivity.class);
        // Both seeded messages must be shown before they can be long-pressed by index.
        await(chat, 10000, () -> messages(chat).size() == 2);

        // Each message fails one rule, the first on age and the second on ownership. So a long
        // press on either offers only 复制 and no withdraw item.
        assertEquals(Collections.singletonList("复制"), titles(longPress(chat, 0)));
        assertEquals(Collections.singletonList("复制"), titles(longPress(chat, 1)));

        // The input is still empty here, so a tap on send must not reach the server.
        chat.findViewById(R.id.fl_send).performClick();
        // Gives any request the tap might start time to run before the list is checked.
        LaunchApp.follow(chat, 1000);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aVerifiedUserIsWarnedOfAPatientWhoHasNotVerified() {
        // Seeds user 200003 under recommendUsers, so the private chat below has that user to load.
        BackendTestAccess.setContent(server, "recommendUsers", "[{\"userId\":\"200003\",\"alias\":\"小雨\",\"avatarUrl\":\"\","
                + "\"authorUserTypeDesc\":\"\",\"hasMr\":false}]");
        agreeToPrivacy(server);
        logIn(server);
        // Verifies the logged-in user through the certificate link first, because the warning is
        // meant for a verified user.
        Activity current = LaunchApp.start(server.baseUrl(), "starfish://myCer", 500);
        verifyIdentity(await(current, 10000, () -> started(IdentityAuthActivity.class)));

        Activity chat = open(server, "starfish://privateChat?userId=200003", ChatUserActivity.class);
        // Both the warning text and its layout must show. The text alone could be set on a hidden
        // view.
        await(chat, 10000, () -> "该用户未完成病友认证，谨防上当受骗".equals(text(chat, R.id.user_authentication_tips))
                && chat.findViewById(R.id.user_authentication_tips_layout).isShown());
        // The prompt to verify oneself stays hidden, because this user has already verified.
        assertFalse(chat.findViewById(R.id.to_authentication).isShown());
    }
}
