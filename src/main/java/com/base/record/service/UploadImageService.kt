/*
 * Runs queued image uploads in the background and keeps the process visible with a foreground
 * notification on Android O and later. On creation it sets up the notification channel and
 * foreground state, then takes the RecordViewModel scoped to the app's current activity and
 * observes its upload model. Each incoming intent carries a list of image paths, and every path is
 * handed to the view model's uploadPic on the IntentService worker thread. The view model must be
 * obtained in onCreate before any intent is handled, or every upload is skipped.
 */
package com.base.record.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.record.R
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager

class UploadImageService : IntentService("UploadImage"),
        Observer<List<String>?> {

    var viewModel: RecordViewModel? = null
    var CHANNEL_ID = "300"
    var NOTIFICATION_ID = 3
    companion object {
        val UPLOAD_IMG_SUCCESS = "UPLOAD_IMG_SUCCESS"
        val MR = "mrNote"
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification is posted on it, so it is created
            // before the builder that uses CHANNEL_ID.
            setForegroundService()
            //创建Notification
            var builder: NotificationCompat.Builder? = null
            try {
                builder = NotificationCompat.Builder(this, CHANNEL_ID)
                val notificationIntent = Intent()
                notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE)
                builder.setSmallIcon(R.mipmap.icon_logo)
                        .setContentTitle("示例应用")
                        .setContentText("上传图片中...").setContentIntent(pendingIntent)
                        .setAutoCancel(true).setOngoing(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // On API 26 and later, startForeground is what keeps the started service from being
            // stopped in the background.
            startForeground(NOTIFICATION_ID, builder!!.build()) //startForeground

        }
        // The current activity must be a FragmentActivity, or the cast throws, and using its store
        // shares the same RecordViewModel instance the activity holds.
        val currentActivity = ServiceManager.getInstance().currentActivity as FragmentActivity
        viewModel = ViewModelProviders.of(currentActivity).get(RecordViewModel::class.java)
        // The observer is bound to the activity's lifecycle, so updates stop once that activity is
        // destroyed.
        viewModel?.uploadImageModel?.observe(ServiceManager.getInstance().currentActivity as FragmentActivity,this
                )
    }

    override fun onDestroy() {
        viewModel?.uploadImageModel?.removeObserver(this)
        super.onDestroy()
    }

    fun setForegroundService() {
        val channel = NotificationChannel(CHANNEL_ID,
                "上传图片中...", NotificationManager.IMPORTANCE_LOW)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // The list comes from the extra key "imgList", and a missing or empty list ends the
            // call with no upload.
            var ivList = intent.getStringArrayListExtra("imgList")
            if (ivList == null || ivList.size == 0) {
                return
            }
            // Each path is sent as its own one-element list, so three paths make three uploadPic
            // calls, all tagged with MR.
            for (i in ivList) {
                if(viewModel != null){
                    var uploadList = ArrayList<String>()
                    uploadList.add(i)
                    viewModel!!.uploadPic(uploadList, MR)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Upload results are observed but ignored here.
     */
    override fun onChanged(it: List<String>?) {
    }



}
