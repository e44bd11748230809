/*
 * The rule the video actions rest on, run as LaunchApp runs the app against the backend stand-in: a logged-out
 * viewer who likes (by tap or double tap), favourites, follows the author or rewards a video is sent to the login
 * screen, and nothing reaches the server.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.community.activity.CommunityVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends WithBackend {
    @Test
    public void videoActionsOfALoggedOutViewerOpenLogin() {
        agreeToPrivacy(server);
        AtomicInteger likes = BackendTestAccess.countAnswers(server, "/oh/api/user/community/interact/add");
        Activity feed = LaunchApp.start(server.baseUrl(), "starfish://diaryDetail?diaryId=dy2&videoSceneType=recommend", 3000);
        assertTrue(feed instanceof CommunityVideoActivity);
        View page = ((RecyclerView) feed.findViewById(com.evdevik.community.R.id.rv_video)).getLayoutManager().findViewByPosition(0);
        List<Runnable> actions = new ArrayList<>();
        actions.add(() -> JobSteps.doubleTap(page));
        for (int action : new int[]{com.evdevik.community.R.id.video_jiayou, com.evdevik.community.R.id.video_collect,
                com.evdevik.community.R.id.add_concern, com.evdevik.community.R.id.video_share}) {
            actions.add(() -> page.findViewById(action).performClick());
        }
        for (Runnable action : actions) {
            action.run();
            Activity top = LaunchApp.follow(feed, 300);
            assertTrue("each action opens the login", top instanceof LoginActivity);
            top.finish();
            assertEquals(feed, LaunchApp.follow(top, 300));
        }
        assertEquals(0, likes.get());
        assertEquals(View.VISIBLE, page.findViewById(com.evdevik.community.R.id.add_concern).getVisibility());
    }
}
