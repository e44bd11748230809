/*
 * The rules the record copy's jobs rest on, run from the app's start against the backend stand-in with the record
 * copy turned on: its record form also asks how the patient relates to the user (first) and, for a woman, whether
 * she has reached menopause; its family co-management takes at most five phones besides the account's own; and an
 * ID number another account holds lets the user join that account (a code sent to its phone) and switch to it.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.open;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static com.evdevik.patient.RecordCopyJobsTest.ID_CARD;
import static com.evdevik.patient.RecordCopyJobsTest.OTHER_PHONE;
import static com.evdevik.patient.RecordCopyJobsTest.fillRecordForm;
import static com.evdevik.patient.RecordCopyJobsTest.laidOut;
import static com.evdevik.patient.RecordCopyJobsTest.openRecordForm;
import static com.evdevik.patient.RecordCopyJobsTest.text;
import static com.evdevik.patient.RecordCopyJobsTest.typeIdCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.SelectAccountActivity;
import com.base.patientloginviewservice.model.AccountModel;
import com.base.record.activity.AccountManagerActivity;
import com.base.record.activity.AddAccountActivity;
import com.base.record.activity.PatientGuideActivity;
import com.base.record.activity.PatientInfoActivity;
import com.base.record.activity.RecordDetailActivity;
import com.evdevik.base.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Drives three rules of the record copy under Robolectric against the test backend, with
 * turnOnTheRecordCopy switching the copy on before each test. Each test seeds accounts and records
 * through BackendTestAccess, then agrees to privacy, logs in and opens a starfish link, and the
 * screens it reaches are checked through toasts, shown dialogs, started activities and
 * UserManager's state. Request counters from countAnswers are taken before a screen acts, so a
 * count still at zero shows that no request went out. The form-filling and ID-typing steps come
 * from RecordCopyJobsTest, and the waiting and tapping steps come from JobSteps.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCopyRulesTest extends WithBackend {
    @Before
    public void turnOnTheRecordCopy() {
        // This runs before each test, ahead of any start of the app, so every screen the tests
        // open is the record copy's; server is the backend field inherited from WithBackend.
        RecordCopyJobsTest.withRecordCopy(server);
    }

    @Test
    public void recordFormAsksTheRelationshipFirstAndAWomansMenopause() {
        agreeToPrivacy(server);
        logIn(server);
        // The counter starts before the form opens, so the zero asserted at the end shows that
        // neither refused tap reached the save endpoint.
        AtomicInteger saves = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/saveMrBasic");
        PatientInfoActivity info = openRecordForm(open(server, "starfish://myCase", PatientGuideActivity.class));
        // The first tap comes on an empty form, and the toast asks for the relationship, which
        // shows that this check comes before all the others.
        pause(info).findViewById(R.id.tv_next).performClick();
        assertTrue(ShadowToast.showedToast("请选择患者与我（当前账户）的关系"));
        // After fillRecordForm the menopause choice is still unset, as the next toast shows, so
        // the second tap stops at that check instead.
        fillRecordForm(server, info);
        pause(info).findViewById(R.id.tv_next).performClick();
        assertTrue(ShadowToast.showedToast("请选择绝经状态"));
        // The app runs on for a second so that any save request queued by the taps would be
        // counted before the assertion.
        LaunchApp.follow(info, 1000);
        assertEquals(0, saves.get());
    }

    @Test
    public void familyCoManagementTakesAtMostFivePhones() {
        // The phone comes first and is followed by five co-managing phones, so with the account's
        // own phone the header counts six.
        String userId = BackendTestAccess.addUser(server, PHONE, "13900139001", "13900139002", "13900139003",
                "13900139004", "13900139005");
        agreeToPrivacy(server);
        logIn(server);
        BackendTestAccess.addRecord(server, userId, "王芳", ID_CARD, 2);
        RecordDetailActivity book = open(server, "starfish://myCase", RecordDetailActivity.class);
        // The book's header must read six before its add link is tapped; tapOpens returns the
        // AccountManagerActivity that the tap starts.
        AccountManagerActivity manager = tapOpens(await(book, 10000, () -> "家属共管（6）".equals(text(book, R.id.record_manager_count))),
                R.id.add_record_manager, AccountManagerActivity.class);
        await(manager, 5000, () -> "家属共管（6）".equals(text(manager, R.id.tv_option_title)));
        // With five extra phones already on the account, the add tap is refused by a toast and
        // AddAccountActivity is never started.
        pause(manager).findViewById(R.id.tv_add_account).performClick();
        assertTrue(ShadowToast.showedToast("最多只可添加5个家属共管手机号"));
        assertFalse(started(AddAccountActivity.class));
    }

    @Test
    public void anIdNumberOfAnotherAccountJoinsItAndSwitchesToIt() {
        // The holder owns the record with ID_CARD, and the test then logs in on OTHER_PHONE, so
        // typing the same ID number hits another account.
        String holder = BackendTestAccess.addUser(server, PHONE);
        BackendTestAccess.addRecord(server, holder, "王芳", ID_CARD, 2);
        agreeToPrivacy(server);
        logIn(server, OTHER_PHONE);
        PatientInfoActivity info = openRecordForm(open(server, "starfish://myCase", PatientGuideActivity.class));
        typeIdCard(server, info, ID_CARD);
        Dialog join = shown(R.id.manager_code);
        // The join dialog is found by its code field, and its tip is read from the dialog window's
        // decor view.
        assertEquals("该身份证号已在其他账号建档", text(join.getWindow().getDecorView(), R.id.add_manager_tips));
        // The refused ID number is cleared from the form's field.
        assertEquals("", text(info, R.id.et_card));

        // the code goes to the holder's phone (sendSmsCode with its userId); bindPhoneByUserId, then the switch
        String before = BackendTestAccess.sentCode(server, PHONE);
        // The code sent before the tap is kept in before, so the wait ends only once a new code
        // has been recorded for the holder's phone and not on an older one.
        join.findViewById(R.id.get_manager_code).performClick();
        await(info, 5000, () -> !Objects.equals(before, BackendTestAccess.sentCode(server, PHONE)));
        ((EditText) join.findViewById(R.id.manager_code)).setText(BackendTestAccess.sentCode(server, PHONE));
        // Sending the code closes the code dialog, so the wait looks for a warning dialog that has
        // no code field left.
        join.findViewById(R.id.btn_warning_dialog_check).performClick();
        await(info, 5000, () -> shown(R.id.manager_code) == null && shown(R.id.btn_warning_dialog_check) != null);
        LaunchApp.follow(info, 1000);
        // The button on the remaining dialog leads on to SelectAccountActivity, which lists the
        // accounts to switch between.
        shown(R.id.btn_warning_dialog_check).findViewById(R.id.btn_warning_dialog_check).performClick();
        await(info, 5000, () -> started(SelectAccountActivity.class));
        SelectAccountActivity select = last(SelectAccountActivity.class);
        RecyclerView accounts = laidOut(select.findViewById(R.id.account_list));
        // Two rows are listed, the logged-in account and the joined holder.
        assertEquals(2, accounts.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = accounts.getChildAt(i);
            // Each row's tag holds its AccountModel, and only the row whose userId is the holder's
            // gets clicked.
            if (holder.equals(((AccountModel) row.getTag()).getUserId())) {
                row.performClick();
            }
        }
        // The switch counts as done only when UserManager reports the holder's userId and the
        // picker is finishing.
        await(select, 10000, () -> holder.equals(UserManager.getInstance().getUserId()) && select.isFinishing());
        // The phone stays OTHER_PHONE after the switch, the phone the user logged in with.
        assertEquals(OTHER_PHONE, UserManager.getInstance().getPhone());
        // A fresh open of the book must show the holder's record name, which proves the switch
        // carried over to the record screens.
        await(open(server, "starfish://myCase", RecordDetailActivity.class), 10000,
                () -> "王芳".equals(text(last(RecordDetailActivity.class), R.id.record_user_name)));
    }
}
