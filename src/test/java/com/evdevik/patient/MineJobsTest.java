/*
 * Mine jobs, run as LaunchApp runs the app against the backend stand-in: the Mine tab's card, menus and badges;
 * editing the profile on the screen the server's appPage link names; the QR code; scanning a code from a picture;
 * the collections; feedback; the privacy switches; About; the smart report's videos.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdevik.base.manager.UserManager;
import com.evdevik.community.activity.CommunityVideoActivity;
import com.evdevik.faq.activity.FaqDetailActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patients.activity.PatientGuideActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdevik.user.activity.AboutActivity;
import com.evdevik.user.activity.FeedbackActivity;
import com.evdevik.user.activity.FeedbackHisActivity;
import com.evdevik.user.activity.PrivateSettingActivity;
import com.evdevik.user.activity.QrCodeActivity;
import com.evdevik.user.adapter.FeedbackPicAdapter;
import com.evdevik.user.activity.ScanActivity;
import com.evdevik.user.activity.SettingActivity;
import com.evdevik.user.activity.SmartReportVideoActivity;
import com.evdevik.user.activity.UserCollectionActivity;
import com.evdevik.user.activity.UserSettingActivity;
import com.evdevik.user.activity.UserSettingProfileActivity;
import com.evdevik.user.activity.UserCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stub.backend.BackendTestAccess;

/**
 * Most tests open the Mine tab through mineTab, reach other screens by tapping or by starting the
 * app with a starfish link, and count or read server calls through BackendTestAccess.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends WithBackend {
    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws, failing the test at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in and opens the Mine tab; returns MainActivity. */
    private MainActivity mineTab() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(4).performClick();
        return main;
    }

    /** The row of the Mine list with the name. */
    private static View row(MainActivity main, String name) {
        // ll_list holds groups and each group holds rows, so the search goes two levels down.
        LinearLayout list = main.findViewById(R.id.ll_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                // Every row in a group must have a tv, or text() throws.
                if (name.equals(text(group.getChildAt(j), R.id.tv))) {
                    return group.getChildAt(j);
                }
            }
        }
        // Returns null when no row has the name yet; callers wait for a non-null row before using
        // it.
        return null;
    }

    @Test
    public void mineOverviewShowsTheCardMenusAndBadgesAndOpensItsScreens() {
        // A coupon granted on registration gives the new user an unseen coupon, which the 优惠券 row
        // marks with a red point.
        BackendTestAccess.setContent(server, "coupons", "[{\"cardId\":\"c-a\",\"cardCategory\":\"faq_card\",\"cardPrice\":990,"
                + "\"skuIds\":[\"s-p0002\"],\"grantOnRegister\":true}]");
        agreeToPrivacy(server);
        logIn(server);
        // The app is started again on the mine link after the login, so the tab opens from the
        // link, not from a tab tap.
        await(LaunchApp.start(server.baseUrl(), "starfish://mine", 500), 10000, () -> last(MainActivity.class) != null);
        MainActivity main = last(MainActivity.class);
        View card = main.findViewById(R.id.fragment_user_info);
        // The card shows the login phone as its name until a nickname is set.
        await(main, 10000, () -> JobSteps.PHONE.equals(text(card, R.id.tv_name)) && row(main, "优惠券") != null
                && row(main, "优惠券").findViewById(R.id.red_point).isShown());
        assertEquals("0", text(card, R.id.tv_follow));
        // The menu recycler's adapter holds two items.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.fragment_user_menu).findViewById(R.id.recycler_menu)).getAdapter().getItemCount());
        assertTrue("a new user's welcome message is unread", row(main, "系统消息").findViewById(R.id.tv_red_point).isShown());

        tapOpens(main, row(main, "优惠券"), UserCouponActivity.class);
        JobSteps.backTo(main);
        // Visiting the coupons screen clears the row's red point once the tab is shown again.
        await(main, 5000, () -> !row(main, "优惠券").findViewById(R.id.red_point).isShown());

        tapOpens(main, R.id.fl_setting, SettingActivity.class);
        JobSteps.backTo(main);
        // JobSteps.pause comes before the tap here, after returning from settings.
        tapOpens(JobSteps.pause(main), R.id.ll_to_auth, PatientGuideActivity.class);
    }

    @Test
    public void editProfileOnTheScreenTheAppPageLinkNamesAndTheCardShowsIt() throws Exception {
        MainActivity main = mineTab();
        String page = "{\"page\":\"com.evdevik.user.activity.UserSettingActivity\",\"params\":[]}";
        Activity edit = await(LaunchApp.start(server.baseUrl(), "starfish://appPage?pageParam=" + URLEncoder.encode(page, "UTF-8"), 1500),
                10000, () -> last(UserSettingActivity.class) != null);
        edit = last(UserSettingActivity.class);
        edit.findViewById(R.id.rl_nick).performClick();
        Dialog nick = shown(R.id.et_nickname);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("海星");
        nick.findViewById(R.id.tv_confirm).performClick();
        // The decor view of the edit screen is captured so the later checks read that screen even
        // while the bio screen is in front.
        View screen = edit.getWindow().getDecorView();
        await(edit, 5000, () -> "海星".equals(text(screen, R.id.tv_nick)));

        UserSettingProfileActivity bio = tapOpens(JobSteps.pause(edit), R.id.rl_desc, UserSettingProfileActivity.class);
        ((EditText) bio.findViewById(R.id.et_profile)).setText("乐观面对每一天");
        bio.findViewById(R.id.tv_option_right).performClick();
        // The saved bio must show back on the edit screen's tv_desc.
        await(bio, 5000, () -> "乐观面对每一天".equals(text(screen, R.id.tv_desc)));

        // the avatar: a picture from the gallery is uploaded and saved, and the screen opened again loads its address
        AtomicInteger saves = BackendTestAccess.countAnswers(server, "/oh/api/user/updateUserInfo");
        Activity head = JobSteps.pause(edit);
        JobSteps.openGallery(head, head.findViewById(R.id.rl_head));
        // A generated QR picture serves as any gallery photo here.
        JobSteps.pickPictures(qrPicture("头像"));
        await(head, 10000, () -> saves.get() > 0);
        Activity reopened = JobSteps.open(server, "starfish://appPage?pageParam=" + URLEncoder.encode(page, "UTF-8"), UserSettingActivity.class);
        await(reopened, 10000, () -> UserManager.getInstance().getUserHead() != null
                && UserManager.getInstance().getUserHead().startsWith(server.baseUrl()));

        main = last(MainActivity.class);
        JobSteps.backTo(main);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(4).performClick();
        View card = main.findViewById(R.id.fragment_user_info);
        await(main, 5000, () -> "海星".equals(text(card, R.id.tv_name)));
    }

    /** The text of the QR code in the bitmap, read with zxing. */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are read row by row with a stride equal to the width, giving the ARGB ints
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white; decode throws when no code is
        // found, which decodeQuietly turns into null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A picture file of a QR code that holds the text, as a photo in the gallery would. */
    static String qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // A set module is written black (0), the rest white (0xFFFFFF).
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        // The absolute path of the temporary file is what pickPictures takes.
        return file.getAbsolutePath();
    }

    @Test
    public void myQrCodeShowsTheServersAddressAndAFreshOneOnRefresh() throws Exception {
        MainActivity main = mineTab();
        // The counter starts before the screen opens, so the first load counts as 1.
        AtomicInteger asked = BackendTestAccess.countAnswers(server, "/oh/api/user/getQrCode");
        QrCodeActivity qr = tapOpens(tapOpens(main, R.id.fl_setting, SettingActivity.class), R.id.rl_qr, QrCodeActivity.class);
        ImageView image = qr.findViewById(R.id.iv_qr);
        await(qr, 10000, () -> image.getDrawable() instanceof BitmapDrawable);
        String first = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The decoded text is the failure message, so a wrong address shows up in the report.
        assertTrue(first, first.startsWith(server.baseUrl() + "/share/user/"));

        JobSteps.pull(qr.findViewById(R.id.refresh_layout), 100, 400);
        // Two requests: the first load and the one the pull to refresh set off.
        await(qr, 10000, () -> asked.get() == 2);
        // The image may be mid-change or still the old one, so decoding is retried until the text
        // differs.
        await(qr, 10000, () -> !first.equals(decodeQuietly(image)));
    }

    private static String decodeQuietly(ImageView image) {
        try {
            return decode(((BitmapDrawable) image.getDrawable()).getBitmap());
        } catch (Exception e) {
            // Null lets the polling go on instead of throwing, and null never equals the first
            // text.
            return null;
        }
    }

    @Test
    public void scanningAPictureOpensAnAddressAndRefusesOtherText() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.fl_scan).performClick();
        // The scan button first shows a dialog, and its right button opens ScanActivity.
        ScanActivity scan = tapOpens(main, shown(R.id.dialog_right).findViewById(R.id.dialog_right), ScanActivity.class);
        // tv_option_right opens the picture choice, so a code is read from a picture and not from
        // the camera.
        scan.findViewById(R.id.tv_option_right).performClick();
        LaunchApp.follow(scan, 500);
        String address = server.baseUrl() + "/patient/hello.html";
        JobSteps.pickPictures(qrPicture(address));
        // A code holding a web address opens WebViewActivity with that url and closes the scanner.
        await(scan, 10000, () -> last(WebViewActivity.class) != null && scan.isFinishing()
                && address.equals(last(WebViewActivity.class).getIntent().getStringExtra("url")));

        JobSteps.backTo(main);
        // JobSteps.pause comes before tapping the scan button again.
        JobSteps.pause(main).findViewById(R.id.fl_scan).performClick();
        ScanActivity again = tapOpens(main, shown(R.id.dialog_right).findViewById(R.id.dialog_right), ScanActivity.class);
        again.findViewById(R.id.tv_option_right).performClick();
        LaunchApp.follow(again, 2000);
        // Text that is not an address is refused: the scanner closes and shows a toast instead of
        // opening anything.
        JobSteps.pickPictures(qrPicture("海星会员卡 0001"));
        await(again, 10000, again::isFinishing);
        assertTrue(ShadowToast.showedToast("无效二维码"));
    }

    @Test
    public void collectionsListWhatTheUserCollectedAndReloadWhenOneIsCancelled() {
        mineTab();
        // Calls to favorite/add are counted, so the tap on the video is confirmed by the server.
        AtomicInteger added = BackendTestAccess.countAnswers(server, "/oh/api/favorite/add");
        Activity feed = JobSteps.open(server, "starfish://diaryDetail?diaryId=dy2&videoSceneType=recommend", CommunityVideoActivity.class);
        RecyclerView videos = feed.findViewById(com.evdevik.community.R.id.rv_video);
        // The first video's view exists only after the layout manager lays it out.
        await(feed, 10000, () -> videos.getLayoutManager().findViewByPosition(0) != null);
        videos.getLayoutManager().findViewByPosition(0).findViewById(com.evdevik.community.R.id.video_collect).performClick();
        await(feed, 5000, () -> added.get() == 1);
        Activity thread = await(LaunchApp.start(server.baseUrl(), "starfish://patientFaq?topicId=60001", 500), 10000,
                () -> last(FaqDetailActivity.class) != null);
        // JobSteps.pause comes before tapping collect on the thread.
        thread = JobSteps.pause(last(FaqDetailActivity.class));
        thread.findViewById(R.id.rl_collection).performClick();
        await(thread, 5000, () -> ShadowToast.showedToast("收藏成功"));

        UserCollectionActivity collections = (UserCollectionActivity) await(
                LaunchApp.start(server.baseUrl(), "starfish://myCollection", 500), 10000,
                () -> last(UserCollectionActivity.class) != null);
        collections = last(UserCollectionActivity.class);
        RecyclerView diaries = collections.findViewById(R.id.recycler_view);
        // Both the adapter's data and the laid-out children must reach two, since rows are laid
        // out after the data arrives.
        await(collections, 10000, () -> diaries.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) diaries.getAdapter()).getData().size() == 2 && diaries.getChildCount() == 2);
        // each row shows its item's own data: the thread's first reply time, the diary's author
        assertEquals("最新回答时间 2024-03-02 15:40:00", text(diaries.getChildAt(0), R.id.tv_time));
        assertEquals("向日葵", text(diaries.getChildAt(1), R.id.tv_name));
        FaqDetailActivity opened = tapOpens(collections, diaries.getChildAt(0), FaqDetailActivity.class);
        JobSteps.pause(opened).findViewById(R.id.rl_collection).performClick();
        await(opened, 5000, () -> ShadowToast.showedToast("取消收藏"));
        // Coming back makes the list reload, dropping the cancelled item.
        JobSteps.backTo(collections);
        await(collections, 10000, () -> ((BaseQuickAdapter<?, ?>) diaries.getAdapter()).getData().size() == 1);
    }

    @Test
    public void feedbackWithACategoryTextAndAPictureIsSentAndListed() throws Exception {
        mineTab();
        // These permissions are granted ahead of time, so no permission prompt comes before the
        // gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity ask = await(LaunchApp.start(server.baseUrl(), "starfish://feedbackAsk", 500), 10000,
                () -> last(FeedbackActivity.class) != null);
        ask = last(FeedbackActivity.class);
        RecyclerView categories = ask.findViewById(R.id.recycler_type);
        await(ask, 10000, () -> categories.getChildCount() > 0);
        // A category is chosen first, before the text and the picture.
        categories.getChildAt(0).performClick();
        ((EditText) ask.findViewById(R.id.issue_content)).setText("消息页面有时加载很慢");
        RecyclerView pictures = ask.findViewById(R.id.recycler_pic);
        // With no picture yet, the first cell of the picture list is the one that starts adding
        // one.
        pictures.getChildAt(0).performClick();
        ask = JobSteps.pause(ask);
        ((View) inDialog("从相册中选择").getParent()).performClick();
        LaunchApp.follow(ask, 500);
        JobSteps.pickPictures(qrPicture("截图"));
        Activity screen = ask;
        // The picture counts as added once the adapter's data holds one item.
        await(ask, 10000, () -> ((FeedbackPicAdapter) pictures.getAdapter()).getData().size() == 1);
        ask.findViewById(R.id.submit).performClick();
        await(ask, 10000, () -> shown(R.id.dialog_right) != null);
        // The right button of the dialog shown after sending is tapped.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();

        // The history screen counts as loaded only when the sent text appears on it.
        FeedbackHisActivity history = (FeedbackHisActivity) await(LaunchApp.start(server.baseUrl(), "starfish://myFeedBack", 500),
                10000, () -> last(FeedbackHisActivity.class) != null && JobSteps.findText(
                        last(FeedbackHisActivity.class).getWindow().getDecorView(), "消息页面有时加载很慢") != null);
    }

    @Test
    public void privacySwitchesAreKeptAndTheAppDetailsOpen() {
        MainActivity main = mineTab();
        SettingActivity settings = tapOpens(main, R.id.fl_setting, SettingActivity.class);
        PrivateSettingActivity privacy = tapOpens(settings, R.id.rl_private, PrivateSettingActivity.class);
        Switch messages = privacy.findViewById(R.id.message_manager_switch);
        Switch recommend = privacy.findViewById(R.id.push_manager_switch);
        AtomicInteger saved = BackendTestAccess.countAnswers(server, "/oh/api/user/config/notify/save");
        // Both switches start on, as the server reports them.
        await(privacy, 10000, () -> messages.isChecked() && recommend.isChecked());
        // Turning a switch off saves it at once through the notify save call, with no separate
        // save button.
        messages.setChecked(false);
        await(privacy, 5000, () -> saved.get() > 0);
        privacy.findViewById(R.id.permission_manager).performClick();
        LaunchApp.follow(privacy, 300);
        // LaunchApp.OUTSIDE collects intents that leave the app; the latest must open the system's
        // details page for the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, LaunchApp.OUTSIDE.get(LaunchApp.OUTSIDE.size() - 1).getAction());

        JobSteps.backTo(settings);
        PrivateSettingActivity again = tapOpens(JobSteps.pause(settings), R.id.rl_private, PrivateSettingActivity.class);
        Switch kept = again.findViewById(R.id.message_manager_switch);
        // The reopened screen shows the saved state: messages off and recommendations still on.
        await(again, 10000, () -> !kept.isChecked() && ((Switch) again.findViewById(R.id.push_manager_switch)).isChecked());
    }

    @Test
    public void aboutOpensItsThreePages() {
        MainActivity main = mineTab();
        AboutActivity about = tapOpens(tapOpens(main, R.id.fl_setting, SettingActivity.class), R.id.about, AboutActivity.class);
        // The two spaces between the label and the version are part of the expected text.
        assertEquals("版本号  A5.6.1", text(about.getWindow().getDecorView(), R.id.version_name));
        String[] pages = {"/about/aboutLumen.html", "https://static.lumen.example/front-release/html/F2022030715464451400008635.deploy.html",
                "https://static.lumen.example/front-release/html/F2022030414390742500000669.deploy.html"};
        // rows and pages are parallel arrays: the row at index i must open the page at index i.
        int[] rows = {R.id.rl_about, R.id.agreement, R.id.private_agreement};
        for (int i = 0; i < rows.length; i++) {
            WebViewActivity page = tapOpens(about, rows[i], WebViewActivity.class);
            assertEquals(pages[i], page.getIntent().getStringExtra("url"));
            // Going back after each page leaves About in front for the next tap.
            JobSteps.backTo(about);
        }
    }

    @Test
    public void smartReportShowsItsVideosWithTheGoodsOfTheOneOnScreen() {
        mineTab();
        // This collects the query parameters of each call to the goods endpoint.
        List<Map<String, String>> goods = BackendTestAccess.queries(server, "/ai/api/patient/report/yz/shop/item/getItemInfoByVideoId");
        SmartReportVideoActivity report = (SmartReportVideoActivity) await(
                LaunchApp.start(server.baseUrl(), "starfish://SmartReport?reportId=r1&videoId=v1", 500), 10000,
                () -> last(SmartReportVideoActivity.class) != null && "报告视频 1 / 2".equals(
                        text(last(SmartReportVideoActivity.class).getWindow().getDecorView(), R.id.video_title)));
        report = last(SmartReportVideoActivity.class);
        assertEquals("读懂你的血常规", text(report.getWindow().getDecorView(), R.id.item_video_title));
        // The goods were asked for with the videoId of the video on screen.
        assertEquals("v1", goods.get(0).get("videoId"));
        JobSteps.pause(report).findViewById(R.id.video_share).performClick();
        LaunchApp.follow(report, 300);
        // With no WeChat installed, the share ends in this error toast.
        assertTrue("the mini program share answers as the share SDK does without WeChat",
                ShadowToast.showedToast("错误码：2008 错误信息：没有安装应用"));
    }
}
