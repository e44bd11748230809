/*
 * The medical record jobs of the record copy (com.base.record), the screens RouterManager opens once the server
 * config turns isUseRecordNew on, run as LaunchApp runs the app against the backend stand-in from the same links as
 * the other copy: creating and editing the record from the guide, the record book and its timeline dialog, the
 * upload list (the example, a photo from the gallery, delete), typing the record, the record folder, the download,
 * and the family co-managed phones.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.findText;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.open;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.JobSteps.requestCode;
import static com.evdevik.patient.JobSteps.runServices;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.photo.PhotoViewActivity;
import com.base.record.activity.AccountManagerActivity;
import com.base.record.activity.AddAccountActivity;
import com.base.record.activity.PatientGuideActivity;
import com.base.record.activity.PatientInfoActivity;
import com.base.record.activity.RecordDetailActivity;
import com.base.record.activity.RecordDownloadActivity;
import com.base.record.activity.RecordExpActivity;
import com.base.record.activity.RecordFoldActivity;
import com.base.record.activity.RecordUploadActivity;
import com.base.record.activity.RecordWriteActivity;
import com.base.record.adapter.RecordUploadAdapter;
import com.base.record.adapter.TypeRecordUploadAdapter;
import com.evdevik.base.manager.UserManager;
import com.evdevik.patient.activity.MainActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

/**
 * Runs on Robolectric against the backend server of WithBackend; the helpers below drive dialogs
 * and lists the way a user's taps would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCopyJobsTest extends WithBackend {
    /** A woman's ID number (born 1980-01-01). */
    static final String ID_CARD = "110101198001011228";
    /**
     * A second phone, added as a family co-manager of the record.
     */
    static final String OTHER_PHONE = "13900139000";

    /** The server config of content.json with the record copy turned on. */
    static void withRecordCopy(BackendServer server) {
        // The whole frameworkConfig entry is replaced, so the other flags are written out beside
        // isUseRecordNew.
        BackendTestAccess.setContent(server, "frameworkConfig", "{\"isUseRecordNew\":true,\"isUseWeb\":true,"
                + "\"isUseScheme\":true,\"httpTime\":30,\"youzanKey\":\"\",\"testVersion\":\"test\"}");
    }

    @Before
    public void turnOnTheRecordCopy() {
        // JUnit runs this before each test here, after any @Before of the superclass, so every
        // test gets the config with the record copy on.
        withRecordCopy(server);
    }

    /** A first start and a login; the user's record (a breast cancer one) and pictures come from another phone. */
    static void withRecord(BackendServer server, int pictures) {
        agreeToPrivacy(server);
        logIn(server);
        // The record is stored under the logged-in user's id, so this must follow logIn; the name
        // and ID number match those the form tests type.
        BackendTestAccess.addRecord(server, UserManager.getInstance().getUserId(), "王芳", ID_CARD, 2);
        // pictures is how many record pictures the server adds; 3, for example, gives the summary
        // of 3 uploaded pictures.
        BackendTestAccess.addRecordPictures(server, UserManager.getInstance().getUserId(), pictures);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Reads through the window's decor view, so any view in the screen's window can be found
        // by id.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The rows of the list (its adapter's items). */
    static int count(View list) {
        // Counts the adapter's items rather than laid-out children, so it works before any layout.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The list laid out on a screen of 1000 x 2000, so that its rows are there to tap. */
    static RecyclerView laidOut(View list) {
        // Measuring with 0 (an unspecified size) and laying out to 1000 x 2000 makes the list
        // create child views, so getChildAt returns rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return (RecyclerView) list;
    }

    /** After a user's pause, taps the row with the text in the newest dialog that shows it (in its list, if any). */
    static void choose(Activity screen, String text) {
        pause(screen);
        // Dialogs are searched from the newest down, so the one opened by the last tap is tried
        // first.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            View root = ShadowDialog.getShownDialogs().get(i).getWindow().getDecorView();
            RecyclerView list = find(root, RecyclerView.class);
            // In a dialog with a list, the list is laid out first so its rows exist; otherwise the
            // whole dialog is searched.
            View row = findText(list == null ? root : laidOut(list), text);
            // The match is often a label inside a row, so the climb goes up to the nearest parent
            // with a click listener, which handles the tap.
            while (row != null && !row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            if (row != null) {
                row.performClick();
                // follow gives the tap 300, e.g. for the next picker of a chain to show.
                LaunchApp.follow(screen, 300);
                return;
            }
        }
        // Fails when no shown dialog holds the text.
        throw new AssertionError("no row " + text);
    }

    /** Opens the record form from the guide and agrees to its notice on collecting the patient's data. */
    static PatientInfoActivity openRecordForm(Activity guide) {
        PatientInfoActivity info = tapOpens(guide, R.id.tv_record, PatientInfoActivity.class);
        // follow lets the notice show before its agree button is tapped.
        LaunchApp.follow(info, 1000);
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        return info;
    }

    /** Fills the record form but the menopause answer. */
    static PatientInfoActivity fillRecordForm(BackendServer server, PatientInfoActivity info) {
        pause(info).findViewById(R.id.tv_relationship).performClick();
        // Each picker is a dialog opened by the tap just before, so choose finds its row there.
        choose(info, "配偶");
        info.findViewById(R.id.tv_ca_type_select).performClick();
        choose(info, "乳腺癌");
        ((EditText) info.findViewById(R.id.et_name)).setText("王芳");
        // Sex is not chosen on the form; createOrEditTheRecord expects it filled in from this ID
        // number.
        typeIdCard(server, info, ID_CARD);
        pause(info).findViewById(R.id.tv_address).performClick();
        LaunchApp.follow(info, 1000);
        // The address picker has two levels, both 北京市 here, which the edit form later shows as 北京市
        // 北京市.
        choose(info, "北京市");
        choose(info, "北京市");
        ((EditText) info.findViewById(R.id.et_height)).setText("165");
        ((EditText) info.findViewById(R.id.et_weight)).setText("55");
        return info;
    }

    /** Types the ID number and leaves the field, which checks it with the server (queryByIdcardV2). */
    static void typeIdCard(BackendServer server, Activity info, String idCard) {
        // The counter starts before the typing, so only this check is counted.
        AtomicInteger checks = BackendTestAccess.countAnswers(server, "/oh/api/user/mr/queryByIdcardV2");
        // Focus goes into the field, the number is typed, then focus moves away; losing focus is
        // what sends the check.
        info.findViewById(R.id.et_card).requestFocus();
        ((EditText) info.findViewById(R.id.et_card)).setText(idCard);
        info.findViewById(R.id.et_height).requestFocus();
        // Waits for exactly one check, then 300 more for its answer to show.
        LaunchApp.follow(await(info, 5000, () -> checks.get() == 1), 300);
    }

    @Test
    public void createOrEditTheRecord() {
        agreeToPrivacy(server);
        logIn(server);
        // With no record on the server, the myCase link opens the guide, where the form is opened
        // and filled.
        PatientInfoActivity info = fillRecordForm(server, openRecordForm(open(server, "starfish://myCase", PatientGuideActivity.class)));
        // The sex comes from ID_CARD, not from a choice.
        assertEquals("女", text(info, R.id.tv_sex));
        pause(info).findViewById(R.id.no_menopause).performClick();
        // After the menopause answer, next saves the record; the wait needs the book open, the
        // form finishing and the saved name shown.
        pause(info).findViewById(R.id.tv_next).performClick();
        await(info, 10000, () -> started(RecordDetailActivity.class) && info.isFinishing()
                && "王芳".equals(text(last(RecordDetailActivity.class), R.id.record_user_name)));
        RecordDetailActivity book = last(RecordDetailActivity.class);
        assertTrue(text(book, R.id.record_user_age).startsWith("女"));

        // edit: the saved values come back, a change is saved and the record book reloads (EVENT_PATIENT_INFO_SUBMIT)
        PatientInfoActivity edit = tapOpens(book, R.id.edit_record_info, PatientInfoActivity.class);
        // The edit form loads the saved values, so the wait is on the weight of 55 typed at
        // creation.
        await(edit, 5000, () -> "55".equals(text(edit, R.id.et_weight)));
        assertEquals("配偶", text(edit, R.id.tv_relationship));
        assertEquals("北京市 北京市", text(edit, R.id.tv_address));
        // The name cannot be changed once the record exists.
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        ((EditText) edit.findViewById(R.id.et_weight)).setText("56");
        // Counted before submitting, so a reload of the book shows up as a call made after the
        // change.
        AtomicInteger reloads = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/queryMrFull");
        pause(edit).findViewById(R.id.tv_next).performClick();
        await(edit, 10000, () -> edit.isFinishing() && reloads.get() > 0);
        // Reopening the edit form must show the new weight, 56, read back from the save.
        PatientInfoActivity again = tapOpens(pause(book), R.id.edit_record_info, PatientInfoActivity.class);
        await(again, 5000, () -> "56".equals(text(again, R.id.et_weight)));
    }

    @Test
    public void readTheRecordBook() {
        withRecord(server, 3);
        // With a record on the server, the same myCase link opens the record book instead of the
        // guide.
        RecordDetailActivity book = open(server, "starfish://myCase", RecordDetailActivity.class);
        // All three pictures sit in the list's one entry.
        await(book, 10000, () -> count(book.findViewById(R.id.record_list)) == 1);
        assertEquals("王芳", text(book, R.id.record_user_name));
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(book, R.id.records_outline_text));
        assertEquals(3, ((RecordUploadAdapter) ((RecyclerView) book.findViewById(R.id.record_list)).getAdapter())
                .getData().get(0).getPicList().size());
        // The upload type button switches the list to an adapter grouped by type, whose first
        // group is 病历资料.
        pause(book).findViewById(R.id.upload_type).performClick();
        assertEquals("病历资料", ((TypeRecordUploadAdapter) ((RecyclerView) book.findViewById(R.id.record_list))
                .getAdapter()).getData().get(0).getType());

        // the timeline dialog
        MainActivity main = (MainActivity) LaunchApp.start(server.baseUrl(), "starfish://popIllTimeLine", 3000);
        // The one-element array lets the lambda hand out the fragment it finds, since a local it
        // assigned would not be effectively final.
        DialogFragment[] timeline = new DialogFragment[1];
        // The timeline is a dialog fragment tagged popIllTimeLine on the main screen; the wait
        // ends when its list has 3 rows.
        await(main, 10000, () -> (timeline[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("popIllTimeLine")) != null && count(timeline[0].requireView().findViewById(R.id.recycler_view)) == 3);
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(timeline[0].requireView(), R.id.tv_summary));
    }

    @Test
    public void uploadPhotos() {
        withRecord(server, 2);
        RecordUploadActivity upload = open(server, "starfish://hisUploadList", RecordUploadActivity.class);
        RecordUploadAdapter days = (RecordUploadAdapter) ((RecyclerView) upload.findViewById(R.id.recycler_view)).getAdapter();
        // Both pictures are in the list's one entry.
        await(upload, 10000, () -> days.getItemCount() == 1 && days.getData().get(0).getPicList().size() == 2);

        // the example, from the upload sheet
        upload.findViewById(R.id.to_upload_bt).performClick();
        // The upload sheet is a dialog, so choose taps its example row.
        choose(upload, "查看病历示例");
        await(upload, 5000, () -> started(RecordExpActivity.class));
        RecordExpActivity example = last(RecordExpActivity.class);
        await(example, 5000, () -> ((android.widget.ImageView) example.findViewById(R.id.exp_iv_pic)).getDrawable() != null);
        JobSteps.backTo(upload);

        // a photo from the gallery, uploaded by the upload service (UPLOAD_IMG_SUCCESS reloads the list)
        pause(upload).findViewById(R.id.to_upload_bt).performClick();
        choose(upload, "从相册中选择");
        await(upload, 5000, () -> started(PictureSelectorWeChatStyleActivity.class));
        JobSteps.pickPicture(last(PictureSelectorWeChatStyleActivity.class), "report.png");
        // Counted before the service runs, so the one upload call below belongs to this photo.
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        // Waits until the upload service has been started but not yet run; meanwhile the new photo
        // sits first in the list, marked as uploading.
        await(upload, 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertTrue("the photo waits as uploading", days.getData().get(0).getPicList().get(0).isUploading());
        // runServices runs what was queued, and exactly one service must have been started.
        assertEquals(1, runServices());
        // Once the upload call is answered, the list reloads to 3 pictures.
        await(upload, 10000, () -> uploads.get() == 1 && days.getData().get(0).getPicList().size() == 3);

        // delete one in the viewer
        AtomicInteger deletes = BackendTestAccess.countAnswers(server, "/oh/api/mr/pic/del");
        // The outer list and then the first entry's picture list are laid out, so the first
        // picture exists to tap, which opens the viewer.
        laidOut(laidOut(upload.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.recycler_pic))
                .getChildAt(0).performClick();
        await(upload, 5000, () -> started(PhotoViewActivity.class));
        PhotoViewActivity viewer = last(PhotoViewActivity.class);
        findText(viewer.getWindow().getDecorView(), "删除").performClick();
        // The delete text in the viewer sends one delete call.
        await(viewer, 5000, () -> deletes.get() == 1);
        JobSteps.backTo(upload);
        // Back on the list, 3 less the deleted one leaves 2.
        await(upload, 5000, () -> days.getData().get(0).getPicList().size() == 2);
    }

    @Test
    public void typeTheRecord() {
        withRecord(server, 0);
        // Storage permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordWriteActivity write = open(server, "starfish://writenCase", RecordWriteActivity.class);
        // The example text comes from the server, so the test waits for it.
        await(write, 5000, () -> text(write, R.id.tv_example).startsWith("示例：2023年3月确诊"));
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        ((EditText) write.findViewById(R.id.et_content)).setText("2024年5月复查，肿瘤标志物正常，继续内分泌治疗。");
        // Every character counts, digits and punctuation included: this sentence has 26, against a
        // limit of 1000.
        assertEquals("26/1000", text(write, R.id.tv_count));
        write.findViewById(R.id.tv_submit).performClick();
        // Submitting sends the text through the same batch upload call as photos, exactly once,
        // then shows a dialog.
        await(write, 10000, () -> uploads.get() == 1 && shown(R.id.dialog_right) != null);
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        // Confirming opens the upload list, which now holds one entry.
        await(write, 5000, () -> started(RecordUploadActivity.class)
                && count(last(RecordUploadActivity.class).findViewById(R.id.recycler_view)) == 1);
    }

    @Test
    public void browseRecordPictures() {
        withRecord(server, 3);
        RecordFoldActivity folder = open(server, "starfish://myMrFile", RecordFoldActivity.class);
        await(folder, 5000, () -> count(folder.findViewById(R.id.recycler_view)) == 3);
        // The confirm button stays hidden while the folder is browsed.
        assertEquals(View.GONE, folder.findViewById(R.id.tv_confirm).getVisibility());
        folder.findViewById(R.id.rl_category).performClick();
        // The category row opens a popup window whose list holds the types, with 病历资料 at position
        // 1.
        ListView types = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals("病历资料", types.getAdapter().getItem(1));
        AtomicInteger asked = BackendTestAccess.countAnswers(server, "/oh/api/mr/pic/mineBook");
        // Choosing it asks the server for that type once, and the three pictures still show.
        types.performItemClick(null, 1, 1);
        await(folder, 5000, () -> asked.get() == 1 && count(folder.findViewById(R.id.recycler_view)) == 3);
        assertEquals("病历资料", text(folder, R.id.tv_category));
    }

    @Test
    public void downloadTheRecord() {
        withRecord(server, 3);
        RecordDownloadActivity download = open(server, "starfish://recordDownload", RecordDownloadActivity.class);
        await(download, 5000, () -> count(download.findViewById(R.id.recycler_view)) == 3
                && download.findViewById(R.id.share_pdf).getVisibility() == View.VISIBLE);
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(download, R.id.case_summary));
        download.findViewById(R.id.share_pdf).performClick();
        // Sharing starts an activity whose data is a .pdf file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith(".pdf"));
        pause(download).findViewById(R.id.download).performClick();
        // Without the storage permission, the download only shows a toast.
        assertTrue(ShadowToast.showedToast("抱歉，您未授予存储权限"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pause(download).findViewById(R.id.download).performClick();
        // Once WRITE_EXTERNAL_STORAGE is granted, the second tap writes one file into the starfish
        // folder of the app's external files directory.
        assertEquals(1, new File(download.getExternalFilesDir(null), "starfish").listFiles().length);
    }

    @Test
    public void familyCoManagedPhones() {
        withRecord(server, 0);
        RecordDetailActivity book = open(server, "starfish://myCase", RecordDetailActivity.class);
        // Before any phone is added, the count on the book is 1.
        await(book, 10000, () -> "家属共管（1）".equals(text(book, R.id.record_manager_count)));
        AccountManagerActivity manager = tapOpens(book, R.id.add_record_manager, AccountManagerActivity.class);
        AddAccountActivity add = tapOpens(await(manager, 5000, () -> count(manager.findViewById(R.id.account_list)) == 1),
                R.id.tv_add_account, AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.add_account_phone)).setText(OTHER_PHONE);
        ((EditText) add.findViewById(R.id.add_account_code)).setText(requestCode(server, add, R.id.add_account_get_code, OTHER_PHONE));
        ((EditText) add.findViewById(R.id.add_account_name)).setText("女儿");
        add.findViewById(R.id.add_account_bt).performClick();
        // Adding closes the form, and the manager's title counts 2.
        await(add, 5000, () -> add.isFinishing() && "家属共管（2）".equals(text(manager, R.id.tv_option_title)));
        // The new phone is the second row, after the one already listed.
        View added = laidOut(manager.findViewById(R.id.account_list)).getChildAt(1);
        assertEquals(OTHER_PHONE + " 女儿", text(added, R.id.account_phone) + " " + text(added, R.id.login_name));

        // the remark
        added.findViewById(R.id.login_name).performClick();
        // Tapping the remark opens a rename dialog whose field is dialog_name.
        Dialog rename = shown(R.id.dialog_name);
        ((EditText) rename.findViewById(R.id.dialog_name)).setText("小女儿");
        rename.findViewById(R.id.dialog_right).performClick();
        // After saving, the second row shows the new remark.
        await(manager, 5000, () -> "小女儿".equals(text(laidOut(manager.findViewById(R.id.account_list)).getChildAt(1), R.id.login_name)));

        // delete
        pause(manager);
        laidOut(manager.findViewById(R.id.account_list)).getChildAt(1).findViewById(R.id.account_delete).performClick();
        // Deleting asks for a confirmation; after it the count is back to 1 and a success toast is
        // shown.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(manager, 5000, () -> "家属共管（1）".equals(text(manager, R.id.tv_option_title)));
        assertTrue(ShadowToast.showedToast("删除成功"));
    }
}
