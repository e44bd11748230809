/*
 * Medical record jobs of the record copy (com.base.record), the screens RouterManager opens once the server config
 * turns isUseRecordNew on, run as LaunchApp runs the app against the backend stand-in from the same links as the
 * other copy: creating and editing the record from the guide, the record book and its timeline dialog, the upload
 * list with a photo from the gallery, typing the record as text, the record folder, the record download, and the
 * family co-managed phones, with the switch to the account whose record holds the patient's ID number.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.requestCode;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.cache.CacheService;
import com.base.patientloginviewservice.activity.SelectAccountActivity;
import com.base.patientloginviewservice.model.AccountModel;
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
import com.base.record.model.RecordUploadBean;
import com.base.record.service.UploadImageService;
import com.evdevik.base.manager.UserManager;
import com.evdevik.patient.activity.MainActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class RecordCopyJobsTest {
    /** content.json's frameworkConfig with the record copy turned on. */
    static final String RECORD_COPY_ON = "{\"isUseRecordNew\":true,\"isUseWeb\":true,\"isUseChatNew\":false,"
            + "\"isUseScheme\":true,\"isShowWebToast\":false,\"httpTime\":30,\"isSendClickEvent\":false,"
            + "\"isUseReport\":false,\"youzanKey\":\"\",\"isUseInquiry\":false,\"isUseInquiryCard\":false,"
            + "\"isUserNewEvent\":false,\"isUrlFormat\":false,\"testVersion\":\"test\"}";
    /** A woman's ID number (born 1980-01-01). */
    static final String ID_CARD = "110101198001011228";
    private static final String OTHER_PHONE = "13900139000";
    private static long lastTap;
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

    /**
     * The app's process as a test starts or ends it: what the app's modules share in memory (CacheService, which
     * holds the user's record id) is gone, as the tests of one run share the process that a device would start anew.
     */
    static void newProcess() {
        try {
            Field caches = CacheService.class.getDeclaredField("caches");
            caches.setAccessible(true);
            ((Map<?, ?>) caches.get(CacheService.Companion.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view once a second of real time has gone by since the last tap (the screens take one a second). */
    static void tap(Activity screen, View view) {
        await(screen, 3000, () -> System.currentTimeMillis() >= lastTap + 1100);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    static void tap(Activity screen, int viewId) {
        tap(screen, screen.findViewById(viewId));
    }

    /** Taps the row that shows the text in the newest dialog that has it (in its list, when it has one). */
    static void choose(Activity screen, String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View root = dialog.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            RecyclerView list = find(root, RecyclerView.class);
            View row = dialog.isShowing() ? withText(list == null ? root : list, text) : null;
            if (row != null) {
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                tap(screen, row);
                LaunchApp.follow(screen, 300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the ID number and leaves the field, which checks it with the server; waits for the answer. */
    static void typeIdCard(BackendServer server, PatientInfoActivity info, String idCard) {
        AtomicInteger checks = BackendTestAccess.countAnswers(server, "/oh/api/user/mr/queryByIdcardV2");
        info.findViewById(R.id.et_card).requestFocus();
        ((EditText) info.findViewById(R.id.et_card)).setText(idCard);
        info.findViewById(R.id.et_height).requestFocus();
        LaunchApp.follow(await(info, 5000, () -> checks.get() == 1), 300);
    }

    /** Opens the record form from the guide and agrees to its notice on collecting the patient's data. */
    static PatientInfoActivity openRecordForm(Activity guide) {
        PatientInfoActivity info = tapOpens(guide, R.id.tv_record, PatientInfoActivity.class);
        LaunchApp.follow(info, 1000);
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        return info;
    }

    /** Fills the record form but the menopause answer (relationship, cancer, name, ID number, region, height, weight). */
    static void fillRecordForm(BackendServer server, PatientInfoActivity info) {
        tap(info, R.id.tv_relationship);
        choose(info, "配偶");
        tap(info, R.id.tv_ca_type_select);
        choose(info, "乳腺癌");
        ((EditText) info.findViewById(R.id.et_name)).setText("王芳");
        typeIdCard(server, info, ID_CARD);
        tap(info, R.id.tv_address);
        LaunchApp.follow(info, 1000);
        choose(info, "北京市");
        choose(info, "北京市");
        ((EditText) info.findViewById(R.id.et_height)).setText("165");
        ((EditText) info.findViewById(R.id.et_weight)).setText("55");
    }

    /** Logs in the phone's user, who has a record with the given pictures, made on another phone. */
    private String logInWithRecord(int pictures) {
        String userId = BackendTestAccess.addUserWithRecord(server, PHONE, "王芳", ID_CARD);
        BackendTestAccess.addRecordPictures(server, userId, pictures);
        agreeToPrivacy(server);
        logIn(server);
        return userId;
    }

    private static RecyclerView.Adapter<?> adapter(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter();
    }

    @Test
    public void creatingTheRecordFromTheGuideSavesItAndEditingShowsItsValues() {
        agreeToPrivacy(server);
        logIn(server);
        Activity guide = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        assertTrue(guide instanceof PatientGuideActivity);
        PatientInfoActivity info = openRecordForm(guide);
        fillRecordForm(server, info);
        assertNull("an ID number no other account holds asks nothing", shown(R.id.manager_code));
        assertEquals("女", text(info, R.id.tv_sex));
        tap(info, R.id.no_menopause);
        tap(info, R.id.tv_next);
        await(info, 10000, () -> started(RecordDetailActivity.class)
                && "王芳".equals(text(last(RecordDetailActivity.class), R.id.record_user_name)));
        RecordDetailActivity detail = last(RecordDetailActivity.class);
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertTrue(text(detail, R.id.record_user_age).startsWith("女"));

        PatientInfoActivity edit = tapOpens(detail, R.id.edit_record_info, PatientInfoActivity.class);
        await(edit, 5000, () -> "55".equals(text(edit, R.id.et_weight)));
        assertEquals("编辑病历基本信息", text(edit, R.id.tv_option_title));
        assertEquals("配偶", text(edit, R.id.tv_relationship));
        assertEquals("北京市 北京市", text(edit, R.id.tv_address));
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        ((EditText) edit.findViewById(R.id.et_weight)).setText("56");
        AtomicInteger saves = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/saveMrBasic");
        System.out.println("DEBUG before n=" + ShadowToast.shownToastCount());
        try {
            java.lang.reflect.Field vmf = PatientInfoActivity.class.getDeclaredField("viewModel"); vmf.setAccessible(true);
            com.base.record.viewmodel.RecordViewModel vm = (com.base.record.viewmodel.RecordViewModel) vmf.get(edit);
            vm.getSaveMrBasicModel().observeForever(v -> System.out.println("DEBUG value " + v + (v == null ? "" : " code " + v.getCode() + " data " + v.getData() + " msg " + v.getMsg())));
        } catch (Exception e) { throw new RuntimeException(e); }

        tap(edit, R.id.tv_next);
        long t0 = System.currentTimeMillis();
        System.out.println("DEBUG tapped");
        await(edit, 30000, () -> saves.get() == 1);
        System.out.println("DEBUG saved after " + (System.currentTimeMillis() - t0) + " toast " + ShadowToast.getTextOfLatestToast() + " n=" + ShadowToast.shownToastCount());
        LaunchApp.follow(edit, 1000);
        System.out.println("DEBUG state " + edit.getLifecycle().getCurrentState() + " clickable " + edit.findViewById(R.id.tv_next).isClickable() + " toast " + ShadowToast.getTextOfLatestToast() + " n=" + ShadowToast.shownToastCount() + " fin " + edit.isFinishing());
        await(edit, 10000, () -> saves.get() == 1 && edit.isFinishing());
    }

    @Test
    public void recordBookAndItsTimelineDialogShowTheRecordAndItsPictures() {
        logInWithRecord(3);
        Activity detail = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        await(detail, 10000, () -> started(RecordDetailActivity.class)
                && adapter(last(RecordDetailActivity.class), R.id.record_list).getItemCount() == 1);
        detail = last(RecordDetailActivity.class);
        assertEquals("王芳", text(detail, R.id.record_user_name));
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(detail, R.id.records_outline_text));
        RecordUploadAdapter byDate = (RecordUploadAdapter) adapter(detail, R.id.record_list);
        assertEquals(3, byDate.getData().get(0).getPicList().size());
        tap(detail, R.id.upload_type);
        TypeRecordUploadAdapter byType = (TypeRecordUploadAdapter) adapter(detail, R.id.record_list);
        assertEquals("病历资料", byType.getData().get(0).getType());

        MainActivity main = (MainActivity) LaunchApp.start(server.baseUrl(), "starfish://popIllTimeLine", 3000);
        await(main, 10000, () -> main.getSupportFragmentManager().findFragmentByTag("popIllTimeLine") != null
                && ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("popIllTimeLine")).requireView()
                .<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 3);
        View timeline = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("popIllTimeLine")).requireView();
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(timeline, R.id.tv_summary));
    }

    /** The user picks a photo in the gallery, as the selector's 完成 hands it to the app; the gallery closes. */
    private static void pickInGallery(Activity gallery) throws IOException {
        File photo = new File(gallery.getCacheDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        gallery.finish();
    }

    /** Runs the upload service the app started, as the system does. */
    private static void runUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(UploadImageService.class, intent).create().handleIntent();
    }

    @Test
    public void uploadListShowsTheUploadsTakesAPhotoFromTheGalleryAndDeletesOne() throws IOException {
        logInWithRecord(2);
        Activity first = LaunchApp.start(server.baseUrl(), "starfish://hisUploadList", 3000);
        await(first, 10000, () -> started(RecordUploadActivity.class)
                && adapter(last(RecordUploadActivity.class), R.id.recycler_view).getItemCount() == 1);
        RecordUploadActivity upload = last(RecordUploadActivity.class);
        RecordUploadAdapter days = (RecordUploadAdapter) adapter(upload, R.id.recycler_view);
        assertEquals(2, days.getData().get(0).getPicList().size());

        tap(upload, R.id.to_upload_bt);
        choose(upload, "查看病历示例");
        await(upload, 5000, () -> started(RecordExpActivity.class));
        RecordExpActivity example = last(RecordExpActivity.class);
        await(example, 5000, () -> ((android.widget.ImageView) example.findViewById(R.id.exp_iv_pic)).getDrawable() != null);
        example.finish();
        LaunchApp.follow(example, 300);

        tap(upload, R.id.to_upload_bt);
        choose(upload, "从相册中选择");
        await(upload, 5000, () -> started(PictureSelectorWeChatStyleActivity.class));
        pickInGallery(last(PictureSelectorWeChatStyleActivity.class));
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        await(upload, 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertTrue("the picked photo shows as uploading", days.getData().get(0).getPicList().get(0).isUploading());
        runUploadService();
        await(upload, 10000, () -> uploads.get() == 1 && days.getItemCount() == 1 && days.getData().get(0).getPicList().size() == 3);

        AtomicInteger deletes = BackendTestAccess.countAnswers(server, "/oh/api/mr/pic/del");
        RecyclerView list = upload.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView pictures = list.getChildAt(0).findViewById(R.id.recycler_pic);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 1000);
        pictures.getChildAt(0).performClick();
        await(upload, 5000, () -> started(PhotoViewActivity.class));
        PhotoViewActivity viewer = last(PhotoViewActivity.class);
        withText(viewer.getWindow().getDecorView(), "删除").performClick();
        await(viewer, 5000, () -> deletes.get() == 1);
        viewer.onBackPressed();
        await(viewer, 5000, () -> days.getItemCount() == 1 && days.getData().get(0).getPicList().size() == 2);
    }

    @Test
    public void typedRecordBecomesAPictureInTheUploadList() {
        agreeToPrivacy(server);
        logIn(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity write = LaunchApp.start(server.baseUrl(), "starfish://writenCase", 3000);
        assertTrue(write instanceof RecordWriteActivity);
        await(write, 5000, () -> text(write, R.id.tv_example).startsWith("示例：2023年3月确诊"));
        AtomicInteger uploads = BackendTestAccess.countAnswers(server, "/oh/api/attachment/batchUploadListV2");
        ((EditText) write.findViewById(R.id.et_content)).setText("2024年5月复查，肿瘤标志物正常，继续内分泌治疗。");
        assertEquals("26/1000", text(write, R.id.tv_count));
        tap(write, R.id.tv_submit);
        await(write, 10000, () -> uploads.get() == 1 && shown(R.id.dialog_right) != null);
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(write, 5000, () -> started(RecordUploadActivity.class));
        RecordUploadActivity upload = last(RecordUploadActivity.class);
        await(upload, 5000, () -> adapter(upload, R.id.recycler_view).getItemCount() == 1);
        assertEquals(1, ((RecordUploadAdapter) adapter(upload, R.id.recycler_view)).getData().get(0).getPicList().size());
    }

    @Test
    public void recordFolderShowsThePicturesAndFiltersThemByType() {
        agreeToPrivacy(server);
        logIn(server);
        BackendTestAccess.addRecordPictures(server, UserManager.getInstance().getUserId(), 3);
        List<Map<String, String>> asked = BackendTestAccess.queries(server, "/oh/api/mr/pic/mineBook");
        Activity fold = LaunchApp.start(server.baseUrl(), "starfish://myMrFile", 3000);
        assertTrue(fold instanceof RecordFoldActivity);
        await(fold, 5000, () -> adapter(fold, R.id.recycler_view).getItemCount() == 3);
        fold.findViewById(R.id.rl_category).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = find(popup.getContentView(), ListView.class);
        assertEquals("病历资料", types.getAdapter().getItem(1));
        types.performItemClick(null, 1, 1);
        await(fold, 5000, () -> asked.size() == 2);
        assertEquals("mrNote", asked.get(1).get("type"));
        assertEquals("病历资料", text(fold, R.id.tv_category));
        await(fold, 5000, () -> adapter(fold, R.id.recycler_view).getItemCount() == 3);
    }

    @Test
    public void downloadShowsTheTipsTheSummaryAndThePicturesAndSavesOnlyWithStoragePermission() {
        logInWithRecord(3);
        Activity download = LaunchApp.start(server.baseUrl(), "starfish://recordDownload", 3000);
        assertTrue(download instanceof RecordDownloadActivity);
        await(download, 5000, () -> adapter(download, R.id.recycler_view).getItemCount() == 3
                && download.findViewById(R.id.hint_text).getVisibility() == View.VISIBLE);
        assertEquals("王芳，乳腺癌，已上传病历资料3张", text(download, R.id.case_summary));
        LaunchApp.follow(download, 2100);
        download.findViewById(R.id.download).performClick();
        assertTrue(ShadowToast.showedToast("抱歉，您未授予存储权限"));
    }

    @Test
    public void familyPhonesAreListedAddedWithARemarkRenamedAndDeleted() {
        logInWithRecord(0);
        Activity first = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        await(first, 10000, () -> started(RecordDetailActivity.class)
                && "家属共管（1）".equals(text(last(RecordDetailActivity.class), R.id.record_manager_count)));
        RecordDetailActivity detail = last(RecordDetailActivity.class);
        AccountManagerActivity manager = tapOpens(detail, R.id.add_record_manager, AccountManagerActivity.class);
        await(manager, 5000, () -> adapter(manager, R.id.account_list) != null);
        AddAccountActivity add = tapOpens(manager, R.id.tv_add_account, AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.add_account_phone)).setText(OTHER_PHONE);
        ((EditText) add.findViewById(R.id.add_account_code)).setText(requestCode(server, add, R.id.add_account_get_code, OTHER_PHONE));
        ((EditText) add.findViewById(R.id.add_account_name)).setText("女儿");
        add.findViewById(R.id.add_account_bt).performClick();
        await(add, 5000, add::isFinishing);
        await(manager, 5000, () -> "家属共管（2）".equals(text(manager, R.id.tv_option_title)));
        RecyclerView list = manager.findViewById(R.id.account_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View added = list.getChildAt(1);
        assertEquals(OTHER_PHONE, text(added, R.id.account_phone));
        assertEquals("女儿", text(added, R.id.login_name));

        added.findViewById(R.id.login_name).performClick();
        Dialog rename = shown(R.id.dialog_name);
        ((EditText) rename.findViewById(R.id.dialog_name)).setText("小女儿");
        rename.findViewById(R.id.dialog_right).performClick();
        await(manager, 5000, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return "小女儿".equals(text(list.getChildAt(1), R.id.login_name));
        });

        LaunchApp.follow(manager, 2100);
        list.getChildAt(1).findViewById(R.id.account_delete).performClick();
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(manager, 5000, () -> "家属共管（1）".equals(text(manager, R.id.tv_option_title)));
        assertTrue(ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void joiningTheAccountThatHoldsThePatientsIdNumberSwitchesToIt() {
        String holder = BackendTestAccess.addUserWithRecord(server, PHONE, "王芳", ID_CARD);
        agreeToPrivacy(server);
        logIn(server, OTHER_PHONE);
        Activity guide = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        PatientInfoActivity info = openRecordForm(guide);
        typeIdCard(server, info, ID_CARD);
        Dialog join = shown(R.id.manager_code);
        assertNotNull("the account holding the ID number is offered", join);
        assertEquals("该身份证号已在其他账号建档", text(join.getWindow().getDecorView(), R.id.add_manager_tips));
        assertEquals("", text(info, R.id.et_card));

        String before = BackendTestAccess.sentCode(server, PHONE);
        join.findViewById(R.id.get_manager_code).performClick();
        await(info, 5000, () -> BackendTestAccess.sentCode(server, PHONE) != null && !BackendTestAccess.sentCode(server, PHONE).equals(before));
        ((EditText) join.findViewById(R.id.manager_code)).setText(BackendTestAccess.sentCode(server, PHONE));
        join.findViewById(R.id.btn_warning_dialog_check).performClick();
        await(info, 5000, () -> shown(R.id.btn_warning_dialog_check) != null && shown(R.id.manager_code) == null);
        Dialog joined = shown(R.id.btn_warning_dialog_check);
        LaunchApp.follow(info, 1000);
        joined.findViewById(R.id.btn_warning_dialog_check).performClick();
        await(info, 5000, () -> started(SelectAccountActivity.class));
        SelectAccountActivity select = last(SelectAccountActivity.class);
        RecyclerView accounts = select.findViewById(R.id.account_list);
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 2000);
        assertEquals(2, accounts.getChildCount());
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (holder.equals(((AccountModel) accounts.getChildAt(i).getTag()).getUserId())) {
                accounts.getChildAt(i).performClick();
            }
        }
        await(select, 10000, () -> holder.equals(UserManager.getInstance().getUserId()) && select.isFinishing());
        assertEquals(OTHER_PHONE, UserManager.getInstance().getPhone());
        Activity book = LaunchApp.start(server.baseUrl(), "starfish://myCase", 3000);
        await(book, 10000, () -> started(RecordDetailActivity.class)
                && "王芳".equals(text(last(RecordDetailActivity.class), R.id.record_user_name)));
    }
}
