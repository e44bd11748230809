/*
 * The rules the record jobs of the patients copy rest on, run as LaunchApp runs the app against the backend
 * stand-in: PatientInfoActivity's checks in their order and the ranges of height and weight, the duplicate check of
 * the ID number when its field is left (only past 14 characters; a number another account holds shows the server's
 * message), and the upload queue, which is kept when the app ends before the upload and goes out after a restart.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.runServices;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.RecordJobsTest.ID_CARD;
import static com.evdevik.patient.RecordJobsTest.open;
import static com.evdevik.patient.RecordJobsTest.pickPicture;
import static com.evdevik.patient.RecordJobsTest.tapRow;
import static com.evdevik.patient.RecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.util.CacheUtils;
import com.evdevik.patients.activity.PatientInfoActivity;
import com.evdevik.patients.activity.RecordDetailActivity;
import com.evdevik.patients.activity.RecordUploadActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends WithBackend {
    /** A logged-in user's empty PatientInfoActivity, opened by its link, once the draft has been asked for. */
    private Activity emptyPatientInfo() {
        agreeToPrivacy(server);
        logIn(server);
        // The counter is registered before the link is opened, so the draft request that the page
        // makes as it opens is counted. Registering it afterwards could miss that answer.
        AtomicInteger drafts = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/queryMrInfoByUser");
        Activity info = open(server, "starfish://jump2PatientInfo");
        assertTrue(info instanceof PatientInfoActivity);
        // Waits up to 5000 ms for exactly one draft answer, so the tests only start typing once
        // the draft request has been answered.
        return await(info, 5000, () -> drafts.get() == 1);
    }

    /** Taps save after a user's pause and returns the message it showed. */
    private static String save(Activity info) {
        // Resetting first makes getTextOfLatestToast return null when a save shows no message at
        // all. The successful save in the first test relies on that null.
        ShadowToast.reset();
        pause(info).findViewById(R.id.tv_next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Only sets the text and moves no focus. Tests that need the focus-leave check of a field move
     * the focus themselves.
     */
    private static void type(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    @Test
    public void patientInfoChecksItsFieldsInOrderAndKeepsHeightAndWeightInRange() {
        Activity info = emptyPatientInfo();
        // Counted after the page has opened, so only save requests are counted. The count must
        // stay 0 through every rejected save below.
        AtomicInteger saves = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/saveMrBasic");
        assertEquals("请选择病种", save(info));
        pause(info).findViewById(R.id.tv_ca_type_select).performClick();
        RecyclerView cancers = shown(R.id.cancer_list).findViewById(R.id.cancer_list);
        // Waiting for more than two rows makes sure that index 2 exists before the third disease
        // type is tapped.
        await(info, 5000, () -> cancers.getChildCount() > 2);
        cancers.getChildAt(2).performClick();
        assertEquals("姓名不能为空", save(info));
        type(info, R.id.et_name, "张三");
        assertEquals("身份证号不能为空", save(info));
        type(info, R.id.et_card, ID_CARD);
        assertEquals("地址不能为空", save(info));
        pause(info).findViewById(R.id.tv_address).performClick();
        RecyclerView places = find(shown(R.id.address_selector).findViewById(R.id.address_selector), RecyclerView.class);
        await(info, 5000, () -> places.getChildCount() > 0);
        // The first row is tapped, 300 ms are followed, and then the first row is tapped again,
        // which fills the address with two picks from the same list.
        places.getChildAt(0).performClick();
        LaunchApp.follow(info, 300);
        places.getChildAt(0).performClick();
        assertEquals("请输入身高", save(info));
        // Height "170.5" is not empty, yet the next save reports the missing weight. That shows
        // the empty checks run before the integer check: 170.5 is only rejected as a non-integer
        // once weight 65 is typed.
        type(info, R.id.et_height, "170.5");
        assertEquals("请输入体重", save(info));
        type(info, R.id.et_weight, "65");
        assertEquals("身高需为整数", save(info));
        // 251 is an integer just above the accepted range, so the message is the range one and the
        // field is emptied.
        type(info, R.id.et_height, "251");
        assertEquals("身高不符合规范", save(info));
        assertEquals("the height out of range is cleared", "", text(info, R.id.et_height));
        // 250 is the highest accepted height. Weight 60.5 then fails the integer check before any
        // range check.
        type(info, R.id.et_height, "250");
        type(info, R.id.et_weight, "60.5");
        assertEquals("体重需为整数", save(info));
        // -1 is an integer below the weight range, so the field is emptied just like the height
        // field was.
        type(info, R.id.et_weight, "-1");
        assertEquals("体重不符合规范", save(info));
        assertEquals("", text(info, R.id.et_weight));
        // None of the rejected saves above reached the backend.
        assertEquals(0, saves.get());

        type(info, R.id.et_weight, "0");
        // Height 250 and weight 0 sit on the edges of their ranges. They pass, so no message is
        // shown and the toast text is null.
        assertNull("250 and 0 are in range", save(info));
        // The accepted save sends exactly one request and then finishes the page.
        await(info, 10000, () -> saves.get() == 1 && info.isFinishing());
    }

    @Test
    public void leavingTheIdFieldChecksANumberPast14CharactersAndShowsAnotherAccountsHold() {
        // Another account is given a record with ID_CARD before the page opens, so the later check
        // of that number finds a holder.
        BackendTestAccess.addRecord(server, "another-user", "李四", ID_CARD, 2);
        Activity info = emptyPatientInfo();
        // Counted only from here on, so that each leave of the ID field that triggers a check adds
        // exactly one.
        AtomicInteger checks = BackendTestAccess.countAnswers(server, "/oh/api/user/mr/queryByIdcard");
        EditText card = info.findViewById(R.id.et_card);

        // Focusing the card field, setting its text and then focusing the name field is how the
        // test "leaves" the ID field.
        card.requestFocus();
        card.setText(ID_CARD.substring(0, 14));
        info.findViewById(R.id.et_name).requestFocus();
        LaunchApp.follow(info, 1000);
        // A 14-character number gets no check, even after 1000 ms.
        assertEquals("14 characters are not checked", 0, checks.get());

        card.requestFocus();
        // An 18-character number that was not seeded: its check runs but finds no holder.
        card.setText("110101198805051235");
        info.findViewById(R.id.et_name).requestFocus();
        await(info, 5000, () -> checks.get() == 1);
        LaunchApp.follow(info, 300);
        assertNull("a number nobody holds passes", inDialog("提示"));

        card.requestFocus();
        card.setText(ID_CARD);
        info.findViewById(R.id.et_name).requestFocus();
        // Leaving the field with the seeded number triggers the second check, and the dialog then
        // shows the server's message about the other account.
        await(info, 5000, () -> checks.get() == 2 && inDialog("该身份证号已在其他账号建档") != null);
    }

    @Test
    public void anUploadLeftWhenTheAppEndsGoesOutAfterARestart() throws IOException {
        RecordJobsTest.withRecord(server, 0);
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        Activity upload = open(server, "starfish://hisUploadList");
        assertTrue(upload instanceof RecordUploadActivity);
        // The upload flow: tap upload, agree in the dialog, choose "from album", then pick one
        // picture in the selector.
        upload.findViewById(R.id.to_upload).performClick();
        inDialog("同意").performClick();
        tapRow("从相册中选择");
        pickPicture(await(upload, 5000, () -> started(PictureSelectorActivity.class)), "scan.png");
        // The picked picture now waits in the upload list kept by CacheUtils.
        assertEquals(1, CacheUtils.getInstance().getUploadImgList().size());

        // the app ends before its upload service has run: the service, and the process's memory, are gone
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        LaunchApp.end();
        // Nothing was uploaded before the app ended.
        assertEquals(0, uploads.get());

        Activity book = open(server, "starfish://myCase");
        assertTrue(book instanceof RecordDetailActivity);
        // Opening the record book after the restart starts exactly one service, which uploads the
        // kept picture.
        assertEquals("the record book starts the upload of the kept picture", 1, runServices());
        // The upload has finished when the server has one answer and the kept list is empty.
        await(book, 10000, () -> uploads.get() == 1 && CacheUtils.getInstance().getUploadImgList().isEmpty());

        open(server, "starfish://myCase");
        // A second opening finds an empty list and starts no service.
        assertEquals("nothing is left to upload", 0, runServices());
    }
}
