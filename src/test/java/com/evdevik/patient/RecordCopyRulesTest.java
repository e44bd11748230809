/*
 * The rules the record copy's jobs rest on, run from the app's start against the backend stand-in with the record
 * copy turned on: its record form also asks how the patient relates to the user (before anything else) and, for a
 * woman, whether she has reached menopause; and its family co-management takes at most five phones besides the
 * account's own.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static com.evdevik.patient.RecordCopyJobsTest.ID_CARD;
import static com.evdevik.patient.RecordCopyJobsTest.RECORD_COPY_ON;
import static com.evdevik.patient.RecordCopyJobsTest.fillRecordForm;
import static com.evdevik.patient.RecordCopyJobsTest.newProcess;
import static com.evdevik.patient.RecordCopyJobsTest.openRecordForm;
import static com.evdevik.patient.RecordCopyJobsTest.tap;
import static com.evdevik.patient.RecordCopyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.record.activity.AccountManagerActivity;
import com.base.record.activity.AddAccountActivity;
import com.base.record.activity.PatientInfoActivity;
import com.base.record.activity.RecordDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class RecordCopyRulesTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        newProcess();
        server = BackendServer.start();
        BackendTestAccess.setContent(server, "frameworkConfig", RECORD_COPY_ON);
    }

    @After
    public void stopBackend() {
        LaunchApp.end();
        server.stop();
        newProcess();
    }

    @Test
    public void recordFormAsksTheRelationshipFirstAndAWomansMenopause() {
        agreeToPrivacy(server);
        logIn(server);
        AtomicInteger saves = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/saveMrBasic");
        Activity guide = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        PatientInfoActivity info = openRecordForm(guide);
        LaunchApp.follow(info, 2100);
        tap(info, R.id.tv_next);
        assertTrue(ShadowToast.showedToast("请选择患者与我（当前账户）的关系"));

        fillRecordForm(server, info);
        LaunchApp.follow(info, 2100);
        tap(info, R.id.tv_next);
        assertTrue(ShadowToast.showedToast("请选择绝经状态"));
        LaunchApp.follow(info, 1000);
        assertEquals(0, saves.get());
    }

    @Test
    public void familyCoManagementTakesAtMostFivePhones() {
        String userId = BackendTestAccess.addUserWithRecord(server, PHONE, "王芳", ID_CARD);
        BackendTestAccess.addLoginPhones(server, userId, "13900139001", "13900139002", "13900139003", "13900139004", "13900139005");
        agreeToPrivacy(server);
        logIn(server);
        Activity first = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        await(first, 10000, () -> started(RecordDetailActivity.class)
                && "家属共管（6）".equals(text(last(RecordDetailActivity.class), R.id.record_manager_count)));
        AccountManagerActivity manager = tapOpens(last(RecordDetailActivity.class), R.id.add_record_manager, AccountManagerActivity.class);
        await(manager, 5000, () -> "家属共管（6）".equals(text(manager, R.id.tv_option_title)));
        LaunchApp.follow(manager, 2100);
        manager.findViewById(R.id.tv_add_account).performClick();
        LaunchApp.follow(manager, 500);
        assertTrue(ShadowToast.showedToast("最多只可添加5个家属共管手机号"));
        assertFalse(started(AddAccountActivity.class));
    }
}
