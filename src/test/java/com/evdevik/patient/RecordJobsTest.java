/*
 * The medical record jobs of the patients copy (the record screens the app opens while the server config's
 * isUseRecordNew is off), run as LaunchApp runs the app against the backend stand-in: creating the record from
 * Mine and editing it from the record book, real-name verification and the gate it opens, the record book and its
 * timeline dialog, uploading photos (the example, the gallery, the upload service, the list, delete), typing the
 * record, browsing the record folder and picking from it for a question, downloading the record, the expert
 * doctors, the symptom advice a page asks for, and the treatment pages (the AI plan after the guide, and the pages
 * the other links open).
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.callPage;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.runServices;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.photo.PhotoViewActivity;
import com.base.patientloginviewservice.activity.LoginActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdevik.base.bean.patient.PicBean;
import com.evdevik.base.bean.patient.RecordUploadBean;
import com.evdevik.base.manager.UserManager;
import com.evdevik.faq.activity.FaqAskingActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patients.activity.DoctorGroupActivity;
import com.evdevik.patients.activity.EffectCureActivity;
import com.evdevik.patients.activity.IdentityAuthActivity;
import com.evdevik.patients.activity.PatientGuideActivity;
import com.evdevik.patients.activity.PatientInfoActivity;
import com.evdevik.patients.activity.RecordDetailActivity;
import com.evdevik.patients.activity.RecordDownloadActivity;
import com.evdevik.patients.activity.RecordExpActivity;
import com.evdevik.patients.activity.RecordFoldActivity;
import com.evdevik.patients.activity.RecordUploadActivity;
import com.evdevik.patients.activity.RecordWriteActivity;
import com.evdevik.user.activity.OrderActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends WithBackend {
    /**
     * Every record created here uses this ID number; withRecord seeds it, fillPatientInfo callers
     * type it, and the edit checks expect it back unchanged.
     */
    static final String ID_CARD = "110101199003071234";


    /** The newest web page whose address starts so, or null. */
    static WebViewActivity page(String address) {
        // The list is walked from the end, so among several matching pages the one started most
        // recently is returned. Matching is by prefix, so an address followed by a query or
        // fragment still matches.
        for (int i = LaunchApp.STARTED.size() - 1; i >= 0; i--) {
            Activity activity = LaunchApp.STARTED.get(i);
            if (activity instanceof WebViewActivity && activity.getIntent().getStringExtra("url").startsWith(address)) {
                return (WebViewActivity) activity;
            }
        }
        return null;
    }

    /** Starts the app with the link, as a link tapped elsewhere does, and runs it until the link's screen is up. */
    static Activity open(BackendServer server, String link) {
        // The 3000 is the run time given to LaunchApp.start. Callers that need a screen's data to
        // load follow it with await.
        return LaunchApp.start(server.baseUrl(), link, 3000);
    }

    /** A first start and a login; the user's record (real-name verified) and pictures come from another phone. */
    static String withRecord(BackendServer server, int pictures) {
        agreeToPrivacy(server);
        logIn(server);
        // The userId is read after logIn, so the seeded record and pictures belong to the
        // logged-in user; pictures may be zero, which leaves the upload list empty.
        String userId = UserManager.getInstance().getUserId();
        BackendTestAccess.addRecord(server, userId, "张三", ID_CARD, 1);
        BackendTestAccess.addRecordPictures(server, userId, pictures);
        return userId;
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView (an EditText also qualifies) in the activity's views,
        // because the cast and getText act on it directly.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows (the adapter's data). */
    static int rows(View list) {
        // This counts the adapter's data rather than the laid-out children, so rows scrolled off
        // screen still count; the view must be a RecyclerView with a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData().size();
    }

    /** The pictures of the first day in an upload list. */
    static List<PicBean> firstDay(RecyclerView list) {
        // Row 0 of the adapter is a RecordUploadBean whose picList holds that day's pictures. An
        // empty list has no row 0, which is why callers check rows first with && so the call is
        // skipped until data is there.
        return ((RecordUploadBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).picList;
    }

    /** The shown text view with the text under the view, or null. */
    static View withText(View view, String text) {
        // The search is depth-first, and a view is returned only if its text matches and it is
        // shown, so a hidden match is passed over and the search goes on to later children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition also guards the casts, so a view that is not a
        // group is never searched for children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of a sheet (the row holding the text gets the tap). */
    static void tapRow(String text) {
        ((View) inDialog(text).getParent()).performClick();
    }

    /**
     * On PatientInfoActivity: the disease (by its place in the dialog's common list), name, ID number (leaving the
     * field runs the duplicate check), the first province and city of the area dialog, a height of 170 and the
     * weight.
     */
    static Activity fillPatientInfo(Activity info, int cancer, String name, String idCard, String weight) {
        // The tap opens the disease dialog, and the dialog that shown returns supplies
        // cancer_list, which is reused below.
        info.findViewById(R.id.tv_ca_type_select).performClick();
        RecyclerView cancers = shown(R.id.cancer_list).findViewById(R.id.cancer_list);
        // The wait goes on until the list has more than cancer rows, so getChildAt(cancer) exists;
        // with cancer 2, at least three rows must be laid out.
        info = await(info, 5000, () -> cancers.getChildCount() > cancer);
        cancers.getChildAt(cancer).performClick();
        ((EditText) info.findViewById(R.id.et_name)).setText(name);
        // Focus goes to the ID field before typing and moves to height afterwards, and leaving the
        // field this way runs the duplicate check, which createOrEditTheRecord counts as exactly
        // one idcard query.
        info.findViewById(R.id.et_card).requestFocus();
        ((EditText) info.findViewById(R.id.et_card)).setText(idCard);
        info.findViewById(R.id.et_height).requestFocus();
        // The pause comes before the address tap so that the work started by the focus change can
        // run first.
        info = pause(info);
        info.findViewById(R.id.tv_address).performClick();
        // The area picker is the RecyclerView found inside the dialog that holds address_selector.
        RecyclerView places = find(shown(R.id.address_selector).findViewById(R.id.address_selector), RecyclerView.class);
        info = await(info, 5000, () -> places.getChildCount() > 0);
        // The first tap picks the first province; after the app runs for 300 ms, the same list
        // shows cities and row 0 is tapped again to pick the first city, which the edit test reads
        // back as 北京市 北京市.
        places.getChildAt(0).performClick();
        info = LaunchApp.follow(info, 300);
        places.getChildAt(0).performClick();
        ((EditText) info.findViewById(R.id.et_height)).setText("170");
        ((EditText) info.findViewById(R.id.et_weight)).setText(weight);
        return pause(info);
    }

    static Activity pickPicture(Activity selector, String name) {
        // The gallery step must have reached the picture library's selector before
        // JobSteps.pickPicture picks the named file.
        assertTrue(selector instanceof PictureSelectorActivity);
        return JobSteps.pickPicture(selector, name);
    }

    @Test
    public void createOrEditTheRecord() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // Both counters start before the screens open. Waiting for drafts to reach one is how the
        // form is known to have loaded the user's draft before it is filled.
        AtomicInteger idChecks = BackendTestAccess.countAnswers(server, "/oh/api/user/mr/queryByIdcard");
        AtomicInteger drafts = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/queryMrInfoByUser");
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(4).performClick();
        await(main, 5000, () -> main.findViewById(R.id.ll_to_auth) != null && main.findViewById(R.id.ll_to_auth).isShown());
        Activity guide = tapOpens(main, R.id.ll_to_auth, PatientGuideActivity.class);
        guide = await(guide, 5000, () -> last(PatientGuideActivity.class).findViewById(R.id.tv_record) != null);
        Activity info = tapOpens(guide, R.id.tv_record, PatientInfoActivity.class);
        // A weight of 300 is typed so that the first next tap is refused, and disease index 2 is
        // the disease the book later shows as 乳腺癌.
        info = fillPatientInfo(await(info, 5000, () -> drafts.get() == 1), 2, "张三", ID_CARD, "300");
        assertEquals("leaving the ID field checks it", 1, idChecks.get());

        info.findViewById(R.id.tv_next).performClick();
        // The refused weight also empties its field, so a valid weight has to be typed again
        // before the next tap.
        assertTrue(ShadowToast.showedToast("体重不符合规范"));
        assertEquals("", text(info, R.id.et_weight));
        ((EditText) info.findViewById(R.id.et_weight)).setText("65");
        pause(info).findViewById(R.id.tv_next).performClick();
        // The save starts the record book, and name and disease are read from the last book
        // started, because its data arrives after the book opens; the guide opened earlier is
        // finishing by then.
        Activity book = await(info, 10000, () -> started(RecordDetailActivity.class)
                && "张三".equals(text(last(RecordDetailActivity.class), R.id.record_user_name))
                && "乳腺癌".equals(text(last(RecordDetailActivity.class), R.id.record_user_cancer)));
        assertTrue(guide.isFinishing());
        assertTrue(text(book, R.id.record_user_age).startsWith("男"));

        // edit: the saved record comes back locked where it must stay, and a change is kept
        Activity edit = tapOpens(book, R.id.record_user_age, PatientInfoActivity.class);
        // Opening the form from the age line edits the saved record, and the wait lets the saved
        // data fill the form before the checks run.
        await(edit, 5000, () -> "张三".equals(text(edit, R.id.et_name)));
        // On edit the name is locked, while ID number, area and weight come back as saved.
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        assertEquals(ID_CARD, text(edit, R.id.et_card));
        assertEquals("北京市 北京市", text(edit, R.id.tv_address));
        assertEquals("65", text(edit, R.id.et_weight));
        ((EditText) edit.findViewById(R.id.et_weight)).setText("63");
        pause(edit).findViewById(R.id.tv_next).performClick();
        // The form finishing is taken as the sign that the change was saved, and a fresh form
        // opened from the book must then show 63.
        await(edit, 10000, edit::isFinishing);
        Activity again = tapOpens(pause(book), R.id.record_user_age, PatientInfoActivity.class);
        await(again, 5000, () -> "63".equals(text(again, R.id.et_weight)));
    }

    @Test
    public void verifyTheRealName() {
        agreeToPrivacy(server);
        logIn(server);
        Activity auth = open(server, "starfish://myCer");
        assertTrue(auth instanceof IdentityAuthActivity);
        // The auth screen opens with a dialog over it, and its right button is tapped to reach the
        // form.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        // The checks run in order: with an empty form the name is asked for first, and once name
        // and ID are typed the disease is asked for.
        pause(auth).findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("姓名不能为空"));
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_card)).setText(ID_CARD);
        pause(auth).findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请选择病种"));
        ((ViewGroup) auth.findViewById(R.id.cancer_containers)).getChildAt(1).findViewById(R.id.tag_btn).performClick();
        pause(auth).findViewById(R.id.tv_confirm).performClick();
        await(auth, 10000, auth::isFinishing);
        assertTrue(ShadowToast.showedToast("实名认证成功"));

        // the gate before asking now lets the user on
        Activity mine = open(server, "starfish://myFaq");
        // With the name verified, the ask button on the Mine page leads straight to
        // FaqAskingActivity, and IdentityAuthActivity is never started.
        mine.findViewById(R.id.ask_buy_service_tv).performClick();
        await(mine, 10000, () -> started(FaqAskingActivity.class));
        assertFalse(started(IdentityAuthActivity.class));
    }

    @Test
    public void readTheRecordBook() {
        // Two pictures are seeded, and the wait needs the disease, one timeline day and that day's
        // two pictures all loaded.
        withRecord(server, 2);
        Activity book = open(server, "starfish://myCase");
        assertTrue(book instanceof RecordDetailActivity);
        RecyclerView timeline = book.findViewById(R.id.record_list);
        await(book, 10000, () -> "肺癌".equals(text(book, R.id.record_user_cancer)) && rows(timeline) == 1
                && firstDay(timeline).size() == 2);
        assertEquals("张三", text(book, R.id.record_user_name));
        assertTrue(text(book, R.id.record_user_age).startsWith("男"));
        assertEquals("张三，肺癌，已上传病历资料2张", text(book, R.id.records_outline_text));
        assertEquals(View.VISIBLE, book.findViewById(R.id.to_upload).getVisibility());
        // Switching the book to the by-type view still gives one row for these pictures.
        book.findViewById(R.id.upload_type).performClick();
        assertEquals("the pictures by type", 1, rows(book.findViewById(R.id.record_list)));

        // the timeline dialog
        LaunchApp.start(server.baseUrl(), "starfish://popIllTimeLine", 500);
        Activity main = await(last(MainActivity.class), 10000, () -> shown(R.id.tv_summary) != null
                && rows(shown(R.id.tv_summary).findViewById(R.id.recycler_view)) == 2);
        assertEquals("张三，肺癌，已上传病历资料2张", ((TextView) shown(R.id.tv_summary).findViewById(R.id.tv_summary)).getText().toString());
    }

    @Test
    public void uploadPhotos() throws IOException {
        withRecord(server, 1);
        // Deletes are counted from here, so the viewer's delete can be shown to reach the server
        // exactly once.
        AtomicInteger deletes = BackendTestAccess.countAnswers(server, "/oh/api/mr/pic/del");
        Activity upload = open(server, "starfish://hisUploadList");
        assertTrue(upload instanceof RecordUploadActivity);
        // The single seeded picture makes one day row in the list.
        upload = await(upload, 10000, () -> rows(last(RecordUploadActivity.class).findViewById(R.id.recycler_view)) == 1);

        // the example, from the upload sheet (after the consent to the camera and storage)
        upload.findViewById(R.id.to_upload_bt).performClick();
        // Each tap on the upload button first shows the consent dialog, and its agree button must
        // be pressed before the sheet's rows can be tapped.
        inDialog("同意").performClick();
        tapRow("查看病历示例");
        Activity example = await(upload, 5000, () -> started(RecordExpActivity.class));
        JobSteps.backTo(upload);
        assertNotNull(example);

        // a picture from the gallery, uploaded by the upload service
        upload.findViewById(R.id.to_upload_bt).performClick();
        inDialog("同意").performClick();
        tapRow("从相册中选择");
        Activity selector = await(upload, 5000, () -> started(PictureSelectorActivity.class));
        // Picking returns to the upload screen, where the new picture sits in the first day marked
        // as uploading until the service runs.
        upload = pickPicture(selector, "report.png");
        RecyclerView list = upload.findViewById(R.id.recycler_view);
        assertTrue("the picture waits as uploading", firstDay(list).get(0).isUploading());
        // runServices runs the started services and returns their number, which must be one, the
        // upload service.
        assertEquals(1, runServices());
        // Once the service has run, the day holds two pictures and none of them is still
        // uploading.
        upload = await(upload, 10000, () -> rows(list) == 1 && firstDay(list).size() == 2
                && firstDay(list).stream().noneMatch(PicBean::isUploading));

        // delete one in the viewer
        RecyclerView pictures = ((ViewGroup) list.getChildAt(0)).findViewById(R.id.recycler_pic);
        // The first picture in the first day's inner grid is clicked to open the viewer.
        pictures.getChildAt(0).performClick();
        Activity viewer = await(upload, 5000, () -> started(PhotoViewActivity.class));
        // The delete text is found in the viewer window's decor view, and its tap must reach the
        // delete endpoint before the test goes back.
        withText(viewer.getWindow().getDecorView(), "删除").performClick();
        await(viewer, 5000, () -> deletes.get() == 1);
        JobSteps.backTo(upload);
        // Back on the list, the day drops to one picture after the list reloads.
        await(upload, 10000, () -> firstDay(list).size() == 1);
    }

    @Test
    public void typeTheRecord() {
        withRecord(server, 0);
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        Activity write = open(server, "starfish://writenCase");
        assertTrue(write instanceof RecordWriteActivity);
        // The wait lets the example text load before anything is typed.
        await(write, 5000, () -> text(write, R.id.tv_example).startsWith("示例：2023年3月确诊"));
        ((EditText) write.findViewById(R.id.et_content)).setText("化疗后复查");
        // Text this short is refused by a dialog that gives the 10 to 1000 character range, and
        // the confirm button closes it.
        write.findViewById(R.id.tv_submit).performClick();
        assertNotNull(inDialog("打字输入病历限制10-1000个字符"));
        inDialog("确定").performClick();
        String record = "2024年1月确诊肺腺癌，已完成两次化疗，复查指标稳定。";
        ((EditText) write.findViewById(R.id.et_content)).setText(record);
        // The counter shows the typed length over 1000 as the text is set.
        assertEquals(record.length() + "/1000", text(write, R.id.tv_count));
        write.findViewById(R.id.tv_submit).performClick();
        // A valid submit uploads once and then shows the success dialog, and the text saved as an
        // image is the one file in the app's starfish folder.
        await(write, 10000, () -> uploads.get() == 1 && inDialog("上传成功") != null);
        File saved = new File(write.getExternalFilesDir(null), "starfish");
        assertEquals("the record as an image in the gallery", 1, saved.listFiles().length);
        inDialog("确定").performClick();
        // Confirming opens the upload list with one day of one picture and finishes the write
        // screen.
        Activity list = await(write, 5000, () -> started(RecordUploadActivity.class)
                && rows(last(RecordUploadActivity.class).findViewById(R.id.recycler_view)) == 1);
        assertTrue(write.isFinishing());
        assertEquals(1, firstDay(list.findViewById(R.id.recycler_view)).size());
    }

    @Test
    public void browseOrPickRecordPictures() {
        withRecord(server, 10);
        Activity folder = open(server, "starfish://myMrFile");
        assertTrue(folder instanceof RecordFoldActivity);
        // In browse mode all ten pictures load and the confirm button is gone.
        await(folder, 10000, () -> rows(folder.findViewById(R.id.recycler_view)) == 10);
        assertEquals(View.GONE, folder.findViewById(R.id.tv_confirm).getVisibility());

        // pick mode: the question's pictures come from the folder, nine at most
        Activity mine = open(server, "starfish://myFaq");
        mine.findViewById(R.id.ask_buy_service_tv).performClick();
        Activity asking = await(mine, 10000, () -> started(FaqAskingActivity.class));
        // Opened from the question screen's folder row, the same activity runs in pick mode.
        Activity pick = tapOpens(pause(asking), R.id.rl_folder, RecordFoldActivity.class);
        RecyclerView grid = pick.findViewById(R.id.recycler_view);
        await(pick, 10000, () -> rows(grid) == 10);
        for (int i = 0; i < 10; i++) {
            // Each row is scrolled into view and given 50 ms so that its view holder exists before
            // its select box is tapped; the tenth tap is refused by a toast, which leaves nine
            // picked.
            grid.scrollToPosition(i);
            LaunchApp.follow(pick, 50);
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_select).performClick();
        }
        assertTrue(ShadowToast.showedToast("最多只能选择9张图片"));
        assertEquals("确认选择（已选择9张）", text(pick, R.id.tv_confirm));
        pick.findViewById(R.id.tv_confirm).performClick();
        // Confirming finishes the picker and hands the nine pictures to the question's grid.
        await(pick, 5000, () -> pick.isFinishing() && rows(asking.findViewById(R.id.recycler_pic)) == 9);
    }

    @Test
    public void downloadTheRecord() {
        withRecord(server, 1);
        Activity download = open(server, "starfish://recordDownload");
        assertTrue(download instanceof RecordDownloadActivity);
        // The wait needs the summary, one row and the PDF button shown.
        await(download, 10000, () -> "张三，肺癌，已上传病历资料1张".equals(text(download, R.id.case_summary))
                && rows(download.findViewById(R.id.recycler_view)) == 1
                && download.findViewById(R.id.share_pdf).getVisibility() == View.VISIBLE);
        // The tips are HTML loaded into a WebView under hint_text, and they are read through
        // Robolectric's shadow of its last loadDataWithBaseURL.
        String tips = shadowOf(find(download.findViewById(R.id.hint_text), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(tips.contains("下载的病历仅供本人就医使用"));

        download.findViewById(R.id.share_pdf).performClick();
        // The share tap starts an ACTION_VIEW intent, which the application's shadow returns as
        // the next started activity, and its data is a PDF address on the backend's base URL.
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().startsWith(server.baseUrl()) && pdf.getDataString().endsWith(".pdf"));

        download.findViewById(R.id.download).performClick();
        // Without WRITE_EXTERNAL_STORAGE the download is refused by a toast; once the permission
        // is granted, the next tap saves one file into the starfish folder.
        assertTrue(ShadowToast.showedToast("抱歉，您未授予存储权限"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pause(download).findViewById(R.id.download).performClick();
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertEquals(1, new File(download.getExternalFilesDir(null), "starfish").listFiles().length);
    }

    @Test
    public void findAnExpertDoctor() {
        agreeToPrivacy(server);
        // No login takes place, so the link alone must reach DoctorGroupActivity.
        Activity doctors = await(LaunchApp.start(server.baseUrl(), "starfish://expertGroup", 500), 10000,
                () -> started(DoctorGroupActivity.class));
        RecyclerView list = doctors.findViewById(R.id.recycler_list);
        // Before any filter, two doctors are listed.
        await(doctors, 10000, () -> rows(list) == 2);

        ((RecyclerView) doctors.findViewById(R.id.recycler_menu)).getChildAt(3).performClick();
        // Menu item 3 narrows the list to the one doctor named 李医生, and item 0 brings both back.
        await(doctors, 10000, () -> rows(list) == 1 && list.getChildCount() == 1
                && "李医生".equals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString()));
        ((RecyclerView) doctors.findViewById(R.id.recycler_menu)).getChildAt(0).performClick();
        await(doctors, 10000, () -> rows(list) == 2);

        doctors.findViewById(R.id.ll_filter).performClick();
        // The province filter opens a popup window, and its ListView is found inside the content
        // of the latest popup Robolectric records.
        ListView provinces = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals("所有省市 and the 34 provinces", 35, provinces.getCount());
        // Position 1, the first entry after the all entry, filters the list to one doctor and puts
        // 北京市 in tv_province.
        provinces.performItemClick(null, 1, 1);
        await(doctors, 10000, () -> rows(list) == 1);
        assertEquals("北京市", text(doctors, R.id.tv_province));

        ((EditText) doctors.findViewById(R.id.et_search)).setText("李");
        ((EditText) doctors.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The search runs through the editor's search action, not through typing alone; within the
        // chosen province, 李 finds none and 王 finds one.
        await(doctors, 10000, () -> rows(list) == 0);
        ((EditText) doctors.findViewById(R.id.et_search)).setText("王");
        ((EditText) doctors.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(doctors, 10000, () -> rows(list) == 1);

        list.getChildAt(0).performClick();
        // Tapping the remaining doctor opens the detail page, whose address carries that doctor's
        // id.
        await(doctors, 5000, () -> page("/doctorMap/detail.html?doctorId=d1001") != null);
    }

    @Test
    public void symptomAdvice() throws JSONException {
        agreeToPrivacy(server);
        logIn(server);
        Activity effect = open(server, "starfish://effctManage");
        // The effect link opens a web page, so the activity open returned must be that same
        // manager page.
        WebViewActivity manager = page("/patient/effect/manager.html");
        assertTrue(effect == manager);
        // effectCure is called on the page with a JSON key and level, and it must start
        // EffectCureActivity, whose WebView loads the advice for that pair.
        callPage(manager, "effectCure", new JSONObject().put("key", "WBC").put("lv", "2").toString());
        Activity cure = await(manager, 10000, () -> started(EffectCureActivity.class)
                && shadowOf(find(last(EffectCureActivity.class).findViewById(R.id.content), WebView.class)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(find(cure.findViewById(R.id.content), WebView.class)).getLastLoadDataWithBaseURL().data
                .contains("白细胞轻度降低：注意休息"));
    }

    @Test
    public void treatmentPages() {
        agreeToPrivacy(server);
        // a page that asks for a login first, then opens
        Activity login = await(LaunchApp.start(server.baseUrl(), "starfish://curePlan", 500), 10000,
                () -> started(LoginActivity.class));
        // typed is set two seconds ahead, and await runs the app until that time passes, so the
        // login screen has run for two seconds before logInOn types.
        long typed = System.currentTimeMillis() + 2000;
        login = await(login, 3000, () -> System.currentTimeMillis() >= typed);
        JobSteps.logInOn(server, last(LoginActivity.class), JobSteps.PHONE);
        // After the login both the plan page and the guide page are open, and the guide page is
        // finished so that the plan page is the one links are sent through.
        await(login, 10000, () -> page("/patient/treat/planV2.html") != null && page("/patient/first/pageGuide.html") != null);
        WebViewActivity plan = page("/patient/treat/planV2.html");
        page("/patient/first/pageGuide.html").finish();
        Activity top = LaunchApp.follow(plan, 300);

        // the AI plan of a user without a record: one guide, the record, then one plan request and its (unpaid) order
        AtomicInteger plans = BackendTestAccess.countAnswers(server, "/oh/api/advice/generateai");
        // The apply link is sent from the plan page; because the user has no record yet, it opens
        // the patient guide.
        callPage(plan, "schemeMethods", "starfish://applyAiCheck");
        top = await(top, 10000, () -> started(PatientGuideActivity.class));
        top = LaunchApp.follow(top, 1000);
        Activity info = tapOpens(top, R.id.tv_record, PatientInfoActivity.class);
        // A weight of 65 passes the checks, so the save requests the plan once and opens its
        // order.
        info = fillPatientInfo(LaunchApp.follow(info, 1000), 2, "张三", ID_CARD, "65");
        info.findViewById(R.id.tv_next).performClick();
        top = await(info, 10000, () -> started(OrderActivity.class));
        top = LaunchApp.follow(top, 2000);
        assertEquals(1, plans.get());
        // The count covers every activity started so far, which proves the one tap started only
        // one guide.
        assertEquals("one tap, one guide", 1, LaunchApp.STARTED.stream().filter(a -> a instanceof PatientGuideActivity).count());

        // with the record now saved, the same link asks for the plan at once and opens its order again, no guide
        JobSteps.backTo(plan);
        // The first order is kept so that the wait below can tell when a new OrderActivity has
        // started.
        OrderActivity firstOrder = last(OrderActivity.class);
        callPage(plan, "schemeMethods", "starfish://applyAiCheck");
        top = await(plan, 10000, () -> last(OrderActivity.class) != firstOrder);
        // With the record now saved, the same link makes a second plan request and starts no new
        // guide.
        assertEquals(2, plans.get());
        assertEquals(1, LaunchApp.STARTED.stream().filter(a -> a instanceof PatientGuideActivity).count());

        // the other pages, from links in a page
        String[][] links = {{"cureAdvice", "/patient/mr/expertOrder.html#/expertDiagList"},
                {"expertReviewGuide", "/patient/famous/doctor/serviceV2.html"}, {"famousDocMap", "/doctorMap/list.html?loginToken="},
                {"myDocList", "/patient/mine/doctorV2.html"}, {"effctManage?tab=1", "/patient/effect/manager.html#/?tab=1"}};
        // Each link is sent through the plan page and must open a page whose address starts with
        // the paired path; top is what await runs, so the app keeps running while the page loads.
        for (String[] link : links) {
            callPage(plan, "schemeMethods", "starfish://" + link[0]);
            top = await(top, 5000, () -> page(link[1]) != null);
        }
        // caseExample opens the record example screen rather than a web page.
        callPage(plan, "schemeMethods", "starfish://caseExample");
        await(top, 5000, () -> started(RecordExpActivity.class));
    }
}
