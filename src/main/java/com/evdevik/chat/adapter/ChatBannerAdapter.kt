/*
 * Shows consultation orders as banner pages, each with an icon, a title, a guide line and either a
 * fixed time window or a live countdown. The adapter is its own Runnable. The init block posts it
 * once, and every run sends a message to the handler. The handler lowers each order's
 * countDownSeconds by one and rebinds all pages, so onBindView reformats the remaining time. run
 * keeps rescheduling itself every second until destroy sets isDestroy and removes the pending
 * callback. After destroy, context is null, so no new holders may be created.
 */
package com.evdevik.chat.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.chat.ChatOrderBean
import com.evdevik.chat.R
import com.youth.banner.adapter.BannerAdapter

class ChatBannerAdapter(var context: Context?, data: List<ChatOrderBean>?) :
    BannerAdapter<ChatOrderBean, ChatBannerAdapter.ChatHolder>(data) ,
    Runnable {

    /**
     * Receives the action label's text on click. It is set through setCancelListener and cleared
     * by destroy.
     */
    private var listener: OnCancelListener? = null
    /**
     * Once true, run stops reposting itself, which ends the once-per-second loop.
     */
    private var isDestroy = false

    // Counts every order down by one second and refreshes the banner
    private val handler: Handler = object : Handler() {
        // Runs on the looper of the thread that built the adapter. It changes the shared beans in
        // place, so the countdown lives in the data and not in the views: 125 becomes 124, and the
        // next bind shows 00:02:04.
        override fun handleMessage(msg: Message) {
            try {
                if (data != null) {
                    for (bean in data) {
                        bean.countDownSeconds -= 1L
                    }

                }
                // Rebinds every page so each visible countdown picks up the new value.
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    init {
        try {
            // Only the first tick is scheduled here, 1000 ms after construction; run schedules
            // each later one.
            handler.postDelayed(this, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ChatHolder {
        // The non-null assertion throws once destroy has cleared context. This call has no catch
        // around it.
        val view = LayoutInflater.from(context!!).inflate(
            R.layout.item_chat_banner,
            parent, false
        )
        return ChatHolder(view)
    }

    override fun onBindView(holder: ChatHolder, data: ChatOrderBean?, position: Int, size: Int) {
        try {
            if (data != null) {
                // serviceType picks the icon. Only graphic consultations show the action. Status
                // INIT or WAIT_ACCEPT gets the first label, and any other status gets the second.
                // Unknown types leave the recycled holder's earlier icon and action state as they
                // were.
                if ("graphic_consultation" == data.serviceType) {
                    holder.icon.setImageResource(R.mipmap.icon_chat_banner_text)
                    if ("INIT" == data.currentStatus
                        || "WAIT_ACCEPT" == data.currentStatus
                    ) {
                        holder.action.text = "取消咨询"
                        holder.action.visibility = View.VISIBLE
                    } else {
                        holder.action.text = "结束咨询"
                        holder.action.visibility = View.VISIBLE
                    }
                } else if ("phone_consultation" == data.serviceType) {
                    holder.action.visibility = View.GONE
                    holder.icon.setImageResource(R.mipmap.icon_chat_banner_phone)
                } else if ("video_consultation" == data.serviceType) {
                    holder.action.visibility = View.GONE
                    holder.icon.setImageResource(R.mipmap.icon_chat_banner_video)
                }

                holder.title.text = data.timeDesc
                holder.content.text = data.guide

                // A page with both start and end shows the time window. Otherwise it shows the
                // countdown, and only this branch wires the click handler, which passes the label
                // currently shown.
                if (!TextUtils.isEmpty(data.gmtStart) && !TextUtils.isEmpty(data.gmtEnd)) {
                    holder.countDownTime.text = getTimeAreaInFormat(data.gmtStart, data.gmtEnd)
                } else {
                    holder.action.setOnClickListener {
                        listener?.onCancel(holder.action.text.toString())
                    }

                    holder.countDownTime.text = getRestTimeInSecond(data.countDownSeconds)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCancelListener(listener: OnCancelListener?) {
        this.listener = listener
    }

    /**
     * Holds the five views of item_chat_banner, looked up once per holder.
     */
    class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)
        var content: TextView = view.findViewById(R.id.guide)
        var icon: ImageView = view.findViewById(R.id.icon)
        var countDownTime: TextView = view.findViewById(R.id.countdown_time)
        var action: TextView = view.findViewById(R.id.action)
    }

    /**
     * Also covers a run that is already queued: it sees isDestroy and does not repost.
     */
    fun destroy() {
        try {
            context = null
            isDestroy = true
            listener = null
            handler.removeCallbacks(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects "Y-MM-DD HH:MM..." with a single space, producing "MM月DD日 HH:MM-HH:MM", where the
     * last time comes from endTime. Input without the space, dashes or colons throws an index
     * error, which onBindView catches.
     */
    private fun getTimeAreaInFormat(starttime: String, endTime: String): String {
        return (starttime.split(" ".toRegex())
            .toTypedArray()[0].split("-".toRegex())
            .toTypedArray()[1] + "月"
                + starttime.split(" ".toRegex())
            .toTypedArray()[0].split("-".toRegex())
            .toTypedArray()[2] + "日 "
                + starttime.split(" ".toRegex())
            .toTypedArray()[1].split(":".toRegex())
            .toTypedArray()[0] + ":"
                + starttime.split(" ".toRegex())
            .toTypedArray()[1].split(":".toRegex())
            .toTypedArray()[1] + "-"
                + endTime.split(" ".toRegex())
            .toTypedArray()[1].split(":".toRegex())
            .toTypedArray()[0] + ":"
                + endTime.split(" ".toRegex())
            .toTypedArray()[1].split(":".toRegex())
            .toTypedArray()[1])
    }

    /**
     * Formats as HH:MM:SS, padding values below 10 with a zero. For example, 3725 gives 1 hour
     * ("01:"), then 125 left gives 2 minutes ("02:"), then 5 seconds ("05"), for "01:02:05".
     */
    private fun getRestTimeInSecond(seconds: Long): String {
        var second = seconds
        var ret = ""
        // 剩余小时
        var result = second / (60 * 60)

        // Hours have no upper cap, so 100 or more hours print three digits. Zero or negative input
        // prints "00" in every field, so -5 becomes "00:00:00".
        ret += if (result <= 0) {
            "00" + ":"
        } else if (result > 0 && result <= 9) {
            "0$result:"
        } else {
            "$result:"
        }

        // 剩余分钟
        second -= 3600 * result
        result = second / 60

        ret += if (result <= 0) {
            "00" + ":"
        } else if (result > 0 && result <= 9) {
            "0$result:"
        } else {
            "$result:"
        }

        // 剩余秒
        second -= 60 * result
        result = second
        ret += if (result <= 0) {
            "00"
        } else if (result > 0 && result <= 9) {
            "0$result"
        } else {
            "$result"
        }
        return ret
    }

    override fun run() {

        // Queues the decrement on the handler instead of doing it here, keeping data changes and
        // rebinds on the handler's thread.
        handler.sendEmptyMessage(0)

        // Checked after sending, so a tick already under way still delivers one last decrement
        // after destroy.
        if (!isDestroy) {
            handler.postDelayed(this, 1000)
        }

    }

    /**
     * Callback for the banner's action view, given the label text so the receiver can tell cancel
     * from end.
     */
    interface OnCancelListener {
        fun onCancel(type: String)
    }
}
