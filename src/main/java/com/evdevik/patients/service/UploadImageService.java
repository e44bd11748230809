/*
 * Uploads a list of image paths one at a time on the IntentService worker thread. For each path,
 * the worker sets the shared uploadImg, starts the asynchronous upload, then waits on the
 * service's monitor. onSuccess or onError runs later and calls notify, which releases the worker
 * to take the next path. On success, the path is removed from the upload cache and the first
 * returned path is posted as UPLOAD_IMG_SUCCESS.
 */
package com.evdevik.patients.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.manager.HttpPatientServiceManager;
import com.evdevik.base.util.CacheUtils;
import com.evdevik.base.util.LogUtils;
import com.evdevik.patients.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadImageService extends IntentService implements IHttpView {

    public static String CHANNEL_ID = "300";
    public static int NOTIFICATION_ID = 3;

    /**
     * Holds the path currently being uploaded. The worker writes it before each upload, and
     * onSuccess reads it to clear that path's cache entry.
     */
    public static String uploadImg;

    public UploadImageService() {
        super("UploadImage");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API level 30 (R) onward, the service is promoted to the foreground with a
        // low-importance notification before any work begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The channel must exist before startForeground posts a notification that names
            // CHANNEL_ID.
            setForegroundService();
            NotificationCompat.Builder builder = null;
            try {
                builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                Intent nfIntent = new Intent();
                nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                builder.setSmallIcon(R.mipmap.icon_logo)
                        .setContentTitle("海心智惠")
                        .setContentText("上传图片中...")
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOngoing(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    public void setForegroundService() {
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "上传图片中...",
                NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知渠道
        manager.createNotificationChannel(notificationChannel);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            ArrayList<String> imgs = intent.getStringArrayListExtra("imgList");
            // A missing or empty imgList ends this intent without uploading anything.
            if (imgs == null || imgs.size() == 0) {
                return;
            }
            for (String img : imgs) {
                // wait must be called while holding the monitor. It releases the lock so the
                // callback can enter its own synchronized block and call notify.
                synchronized (this) {
                    uploadImg = img;
                    uploadImg(img);
                    wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImg(String imgPath) {
        LogUtils.e("开始上传 " + imgPath);
        HttpPatientServiceManager.Companion.getInstance().uploadPic("mrNote",
                Arrays.asList(imgPath), 1, this);
    }

    @Override
    public void onSuccess(int tag, HttpResult data) {
        try {
            synchronized (this) {
                CacheUtils.getInstance().removeUploadImg(uploadImg);
                // The reply data is cast to a list, and only its first element is forwarded.
                List imgs = (List) data.getData();
                Object newPath = imgs.get(0);
                EventBus.getDefault().post(new EventMessage("UPLOAD_IMG_SUCCESS", newPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            synchronized (this) {
                notify();
            }
        }
    }

    @Override
    public void onError(int tag, Throwable e) {
        synchronized (this) {
            // On error the worker is still released, so the loop moves on to the next path. The
            // failed path's cache entry is left in place.
            notify();
        }
    }
}
