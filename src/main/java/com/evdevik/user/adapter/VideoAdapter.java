/*
 * Drives a pager of videos in which only the selected page plays. onPageSelected resets the
 * previous page and wraps the new page in a fresh holder kept in mCurrentHolder. It then fills the
 * title and a possibly shortened description and sets up the player; every other method works only
 * on that current holder. When playback starts, onStart logs an event and, once per selection,
 * schedules the shop button to appear after the item's begin time. setGoodBeans supplies the
 * goods, and the button shows only once both the goods and the timer have arrived. release, resume
 * and stop let the host tear down, restart or pause playback.
 */
package com.evdevik.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;

import com.evdevik.base.bean.user.VideoGoodBean;
import com.evdevik.base.bean.user.VideoListBean;
import com.evdevik.base.help.dc.DCEvent;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.manager.WxHelper;
import com.evdevik.base.util.precache.PreloadManager;
import com.evdevik.base.view.MyJzvdStd;
import com.evdevik.base.view.OnPageChangeListener;
import com.evdevik.base.view.VideoPlayAdapter;
import com.evdevik.user.R;
import com.evdevik.user.activity.VideoFullScreenActivity;
import com.evdevik.user.dialog.VideoDescDialog;
import com.evdevik.user.dialog.VideoGoodDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.starfish.event.AutoEventService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends VideoPlayAdapter<VideoAdapter.ViewHolder> implements MyJzvdStd.OnStartListener {

    private Context mContext;
    private OnPageChangeListener onPageChangeListener;
    /**
     * The video list passed in by the caller; onPageSelected indexes it directly, so page
     * positions must be in range.
     */
    private List<VideoListBean> data;
    private String reportId;
    /**
     * Created lazily on the first onStart; it holds the delayed shop reveal so that release can
     * cancel it.
     */
    private Handler handler;
    /**
     * Goods for the current video; cleared on every page change and filled again through
     * setGoodBeans.
     */
    private List<VideoGoodBean> goodBeans;
    private int mCurrentPosition;

    public VideoAdapter(Context mContext, OnPageChangeListener onPageChangeListener, List<VideoListBean> data, String reportId) {
        this.onPageChangeListener = onPageChangeListener;
        this.data = data;
        this.reportId = reportId;
        this.mContext = mContext;
    }

    private ViewHolder mCurrentHolder;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Only the poster image is bound here; the player itself is set up in onPageSelected, and
        // only for the selected page.
        Glide.with(mContext).load(data.get(position).backgroundUrl).into(holder.jzvdStd.posterImageView);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onPageSelected(int itemPosition, View itemView) {
        // Drops the previous video's goods so that its shop button cannot reappear on the new
        // page.
        goodBeans = null;
        if (onPageChangeListener != null) {
            // The listener gets a 1-based page number, so the first page reports 1.
            onPageChangeListener.onPageSelected(itemPosition + 1, itemView);
        }

        VideoListBean item = data.get(itemPosition);
        mCurrentPosition = itemPosition;
        // Stops the previous page's player and hides its shop button. Resetting the button's tag
        // makes the next reveal wait for the timer again.
        if (mCurrentHolder != null) {
            mCurrentHolder.jzvdStd.reset();
            mCurrentHolder.video_shop.setVisibility(View.GONE);
            mCurrentHolder.video_shop.setTag(false);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Builds a fresh holder around the selected view, which repeats the findViewById lookups
        // and attaches the button listeners again; later calls act only on this holder.
        mCurrentHolder = new ViewHolder(itemView);
        mCurrentHolder.item_video_title.setText(item.title);
        // False means the shop timer has not yet been scheduled for this selection; onStart flips
        // it on the first start.
        mCurrentHolder.jzvdStd.setTag(false);

        //设置监听器
        mCurrentHolder.jzvdStd.setOnStartListener(this);
        // Stores the item on the view so that the click handlers, showDesc and resume can read the
        // current video from it.
        mCurrentHolder.itemView.setTag(item);
        try {
            // The 80 limit counts UTF-8 bytes, not characters, so text made of multibyte
            // characters is shortened sooner.
            int length = item.videoDesc.getBytes("UTF-8").length;
            if (length > 80) {
                //显示详情
                int cn = 1;
                String desc = item.videoDesc.substring(0, cn);
                // Grows the prefix one character at a time until it reaches 80 bytes. For a
                // 30-character text of 3-byte characters (90 bytes), 26 characters give 78 bytes,
                // so the loop stops at 27 characters (81 bytes) and shows those plus an ellipsis.
                while (desc.getBytes("UTF-8").length < 80) {
                    cn++;
                    if (item.videoDesc.length() > cn) {
                        desc = item.videoDesc.substring(0, cn);
                    } else {
                        break;
                    }
                }
                mCurrentHolder.item_video_desc.setText(desc + "...");
                mCurrentHolder.item_show_desc.setVisibility(View.VISIBLE);
                mCurrentHolder.item_show_desc.setTag(false);
                mCurrentHolder.item_show_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AutoEventService.Companion.getInstance().viewClickEvent(view);
                        // The tag records whether the full description is open; each click flips
                        // it and opens or closes the dialog to match.
                        boolean isShowMore = (boolean) view.getTag();
                        showDesc(!isShowMore);
                        view.setTag(!isShowMore);
                    }
                });
            } else {
                //隐藏详情
                mCurrentHolder.item_show_desc.setVisibility(View.GONE);
                mCurrentHolder.item_video_desc.setText(item.videoDesc);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // URLs that are not m3u8 are played through the preload manager's play URL; m3u8 streams
        // are played from their own URL.
        if (!item.videoUrl.contains("m3u8")) {
            String proxyUrl = PreloadManager.getInstance(mContext).getPlayUrl(item.videoUrl);
            mCurrentHolder.jzvdStd.setUp(proxyUrl, "");
            // Records progress 0 for this URL so that the video starts from the beginning.
            JZUtils.saveProgress(mCurrentHolder.jzvdStd.getContext(), proxyUrl, 0);
        } else {
            mCurrentHolder.jzvdStd.setUp(item.videoUrl, "");
            JZUtils.saveProgress(mCurrentHolder.jzvdStd.getContext(), item.videoUrl, 0);
        }

        // Starts the page with the short description and all overlay buttons shown.
        showDesc(false);

    }

    /**
     * Passing true hides the on-video text and buttons and opens the description dialog; passing
     * false restores them. The dialog's dismiss handler calls back with false, so closing it
     * always brings the overlay back. It needs mCurrentHolder and its item tag, so it only works
     * after onPageSelected.
     */
    private void showDesc(boolean isShowMore) {
        VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
        if (isShowMore) {
            mCurrentHolder.item_video_desc.setVisibility(View.GONE);
            mCurrentHolder.item_video_title.setVisibility(View.GONE);
            // The dialog receives the goods, whether the video is playing and the shop button's
            // visibility; the visibility is read here, before the lines below hide the button.
            new VideoDescDialog((Activity) mCurrentHolder.item_video_desc.getContext(), goodBeans, reportId).showDialog(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showDesc(false);
                }
            }, tag, mCurrentHolder.jzvdStd.state == MyJzvdStd.STATE_PLAYING, mCurrentHolder.video_shop.getVisibility());
            mCurrentHolder.item_show_desc.setVisibility(View.GONE);
            mCurrentHolder.video_share.setVisibility(View.GONE);
            mCurrentHolder.video_full.setVisibility(View.GONE);
            mCurrentHolder.video_shop.setVisibility(View.GONE);
            mCurrentHolder.item_video_line.setVisibility(View.GONE);
        } else {
            mCurrentHolder.item_video_desc.setVisibility(View.VISIBLE);
            mCurrentHolder.item_video_title.setVisibility(View.VISIBLE);
            if (tag.videoDesc.getBytes().length > 80) {
                mCurrentHolder.item_show_desc.setVisibility(View.VISIBLE);
                mCurrentHolder.item_show_desc.setTag(false);
            }
            mCurrentHolder.video_share.setVisibility(View.VISIBLE);
            mCurrentHolder.video_full.setVisibility(View.VISIBLE);
            // The shop button returns only when goods are present and its tag shows that the begin
            // time has already passed.
            if (goodBeans != null && !goodBeans.isEmpty() && mCurrentHolder.video_shop.getTag() != null && (boolean) mCurrentHolder.video_shop.getTag()) {
                mCurrentHolder.video_shop.setVisibility(View.VISIBLE);
            }
            mCurrentHolder.item_video_line.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private MyJzvdStd jzvdStd;
        private ImageButton video_shop;
        private ImageButton video_share;
        private TextView item_video_line;
        private TextView item_video_title;
        private TextView item_video_desc;
        private ImageButton video_full;
        private TextView item_show_desc;

        ViewHolder(View itemView) {
            super(itemView);
            jzvdStd = itemView.findViewById(R.id.jz_video);
            item_video_title = itemView.findViewById(R.id.item_video_title);
            item_video_desc = itemView.findViewById(R.id.item_video_desc);
            item_show_desc = itemView.findViewById(R.id.item_show_desc);
            // Hides the player's own fullscreen button; video_full opens VideoFullScreenActivity
            // instead.
            jzvdStd.fullscreenButton.setVisibility(View.GONE);
            video_shop = itemView.findViewById(R.id.video_shop);
            video_share = itemView.findViewById(R.id.video_share);
            item_video_line = itemView.findViewById(R.id.item_video_line);
            video_full = itemView.findViewById(R.id.video_full);

            video_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoEventService.Companion.getInstance().viewClickEvent(view);
                    // The handlers read mCurrentHolder rather than their own holder, so they
                    // always act on the selected page.
                    VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
                    // Passes the video URL, the poster URL and whether the video is playing at the
                    // moment of the click.
                    VideoFullScreenActivity.Companion.start(tag.videoUrl, tag.backgroundUrl, mCurrentHolder.jzvdStd.state == MyJzvdStd.STATE_PLAYING, (Activity) video_full.getContext());
                }
            });
            video_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoEventService.Companion.getInstance().viewClickEvent(view);
                    VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
                    // Shares a mini-program page whose path carries the video and report ids, then
                    // logs a share event with the same ids.
                    WxHelper.getInstance().shareMini((Activity) video_full.getContext(), tag.videoUrl, tag.sharePicUrl, tag.title, "", "wx_mini", "/packages/video/report-detail/index?videoId=" + tag.videoId + "&reportId=" + reportId, "YOUR_MINI_PROGRAM_ID", null);
                    HashMap properties = new HashMap<>();
                    properties.put("videoId", tag.videoId);
                    properties.put("reportId", reportId);
                    DCUtils.INSTANCE.onEvent(DCEvent.Report.INSTANCE.getVideo(), DCEvent.INSTANCE.getV0006(), properties);
                }
            });
            video_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoEventService.Companion.getInstance().viewClickEvent(view);
                    VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
                    // The goods dialog opens only after setGoodBeans has supplied a list.
                    if (goodBeans != null) {
                        new VideoGoodDialog((Activity) view.getContext(), goodBeans, tag.videoId, reportId).showDialog();
                    }
                }
            });
        }
    }

    /**
     * Cancels any pending shop reveal and resets the current player; call it when the host goes
     * away.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mCurrentHolder != null && mCurrentHolder.jzvdStd != null) {
            mCurrentHolder.jzvdStd.reset();
        }
    }

    /**
     * Sets the current video's URL up again, choosing between the preload URL and the m3u8 URL as
     * onPageSelected does, and starts playback. It does nothing when resume is false or no page
     * has been selected.
     */
    public void resume(boolean resume) {
        if (mCurrentHolder != null && resume && mCurrentHolder.jzvdStd != null) {
            VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
            if (!tag.videoUrl.contains("m3u8")) {
                String proxyUrl = PreloadManager.getInstance(mContext).getPlayUrl(tag.videoUrl);
                mCurrentHolder.jzvdStd.setUp(proxyUrl, "");
            } else {
                mCurrentHolder.jzvdStd.setUp(tag.videoUrl, "");
            }
            mCurrentHolder.jzvdStd.startVideo();
        }
    }

    /**
     * Pauses only a video that is playing: it pauses the media first and then updates the player's
     * state.
     */
    public void stop() {
        if (mCurrentHolder != null && mCurrentHolder.jzvdStd != null) {
            if (mCurrentHolder.jzvdStd.state == MyJzvdStd.STATE_PLAYING) {
                if (mCurrentHolder.jzvdStd.mediaInterface != null) {
                    mCurrentHolder.jzvdStd.mediaInterface.pause();
                }
                mCurrentHolder.jzvdStd.onStatePause();
            }
        }
    }

    /**
     * Runs each time the player starts. It logs a play event every time but schedules the shop
     * reveal only on the first start after a page selection, guarded by the player's tag.
     */
    @Override
    public void onStart() {
        if (mCurrentHolder != null) {
            VideoListBean tag = (VideoListBean) mCurrentHolder.itemView.getTag();
            HashMap properties = new HashMap<>();
            properties.put("videoId", tag.videoId);
            properties.put("reportId", reportId);
            DCUtils.INSTANCE.onEvent(DCEvent.Report.INSTANCE.getVideo(), DCEvent.INSTANCE.getV0007(), properties);
            if (!(boolean) mCurrentHolder.jzvdStd.getTag()) {
                mCurrentHolder.jzvdStd.setTag(true);
                if (handler == null) {
                    // A Handler built with no arguments binds to the calling thread's looper, so
                    // onStart must run on a thread that has one.
                    handler = new Handler();
                }

                if (tag.itemConfig != null) {
                    // itemBeginTime is in seconds, so a value of 5 becomes a 5000 ms delay.
                    // Without an itemConfig nothing is scheduled and the shop button stays hidden.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again when it runs, because the goods may not have arrived
                            // yet; setting the tag lets setGoodBeans show the button when they do.
                            if (goodBeans != null && !goodBeans.isEmpty() && mCurrentHolder != null) {
                                mCurrentHolder.video_shop.setVisibility(View.VISIBLE);
                            }
                            if (mCurrentHolder != null) {
                                mCurrentHolder.video_shop.setTag(true);
                            }
                        }
                    }, tag.itemConfig.itemBeginTime * 1000);
                }
            }
        }
    }

    /**
     * The goods and the begin-time timer can arrive in either order. If the timer has already
     * fired, the button shows here at once; otherwise the timer's runnable shows it later.
     */
    public void setGoodBeans(List<VideoGoodBean> goodBeans) {
        this.goodBeans = goodBeans;
        if (mCurrentHolder != null && goodBeans != null && !goodBeans.isEmpty() && mCurrentHolder.video_shop != null && mCurrentHolder.video_shop.getTag() != null && (boolean) mCurrentHolder.video_shop.getTag()) {
            mCurrentHolder.video_shop.setVisibility(View.VISIBLE);
        }
    }
}
