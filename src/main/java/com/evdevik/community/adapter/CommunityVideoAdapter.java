/*
 * Runs a full-page vertical video feed. onBindViewHolder only loads each item's cover image;
 * onPageSelected does the real setup for the page that comes on screen, building a fresh holder,
 * preparing the MyJzvdStd player and wiring every button and text block. Later calls such as
 * showDesc, videoFull, showCollection, resume, stop, release and the timer all act on
 * mCurrentHolder, so they depend on a page having been selected first. A one-second Handler loop,
 * started in the constructor, adds watch time and peak progress to static counters that the
 * analytics events read. Most clicks go to public listener fields that the owner supplies.
 */
package com.evdevik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.CommunityVideoListBean;
import com.evdevik.base.bean.VideoCollectionBean;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.help.glide.CacheGlideUrl;
import com.evdevik.base.util.DateUtils;
import com.evdevik.base.util.ImageUtils;
import com.evdevik.base.util.NetworkUtils;
import com.evdevik.base.util.SchemeUtils;
import com.evdevik.base.util.precache.PreloadManager;
import com.evdevik.base.view.MyJzvdStd;
import com.evdevik.base.view.OnPageChangeListener;
import com.evdevik.base.view.VideoPlayAdapter;
import com.evdevik.community.R;
import com.evdevik.community.activity.CommunityVideoFullScreenActivity;
import com.evdevik.community.dialog.VideoAddressDialog;
import com.base.util.CommunityUtils;
import com.base.util.ToastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.starfish.event.AutoEventService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CommunityVideoAdapter extends VideoPlayAdapter<CommunityVideoAdapter.ViewHolder> implements MyJzvdStd.OnStartListener {
    /**
     * Static, so every adapter instance shares it. The timer adds 1000 for each second the player
     * reports playing, so the value is in milliseconds. Nothing in this class resets it.
     */
    public static AtomicLong duration = new AtomicLong(0);//累计播放时长
    /**
     * Holds the highest jzvdStd.progress the timer has seen. For example, if the furthest point
     * reached is 73, replay events divide by 100f and report 0.73.
     */
    public static AtomicInteger maxPlayRatio = new AtomicInteger(0);//最大播放百分比
    public List<CommunityVideoListBean> data;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Set by the owner. onPageSelected attaches whatever each field holds at that moment, so
     * assign them before a page is selected. Praise and reward views carry an Integer position
     * tag; comment, to-comment and follow views carry the bean; the status button carries a
     * Boolean.
     */
    public View.OnClickListener praiseClick,rewardClick,favClick,commentClick,addConcernClick,videoStatusClick,toCommentClick;
    private Context mContext;
    /**
     * setCoverPic overwrites this on every bind, so it holds the cover URL from the most recent
     * bind. The full-screen activity takes its background from the opened item's own cover.
     */
    public String backgroundUrl = "";
    //获取当前布局
    private ViewHolder mCurrentHolder;

    public ViewHolder getmCurrentHolder() {
        return mCurrentHolder;
    }

    /**
     * Replacing the holder sends every later call (showDesc, videoFull, stop, the timer) to the
     * new item views.
     */
    public void setmCurrentHolder(ViewHolder mCurrentHolder) {
        this.mCurrentHolder = mCurrentHolder;
    }

    /**
     * handler and timeRun are declared further down, but field initializers run before the
     * constructor body, so both exist when the first tick is posted. A no-argument Handler binds
     * to the calling thread's looper, so construct this adapter on the main thread.
     */
    public CommunityVideoAdapter(Context context, OnPageChangeListener onPageChangeListener, List<CommunityVideoListBean> data) {
        this.onPageChangeListener = onPageChangeListener;
        this.data = data;
        this.mContext = context;
        handler.postDelayed(timeRun, 1000);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's. The player and all
        // controls live in this one layout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_community_video, parent, false);
        return new ViewHolder(v);

    }

    public View.OnClickListener doubleTouchClick;
    public View.OnLongClickListener longClick;
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Binding only sets the player's poster; everything else is bound in onPageSelected once
        // the page is shown. If an item has several "pic" entries, each load replaces the previous
        // one, so the last entry sets both the poster and backgroundUrl.
        if (data.get(position).files != null) {
            for (CommunityVideoListBean.FilesDTO files : data.get(position).files) {
                if ("pic".equals(files.fileType)) {
                    backgroundUrl = setCoverPic(holder.jzvdStd.posterImageView,files);
                }
            }
        }
    }

    /**
     * Picks one entry from the file's resolution map by the image's width, loads it into the view
     * through Glide with the application context, and returns that entry's URL so the caller can
     * reuse it.
     */
    private String setCoverPic(ImageView img, CommunityVideoListBean.FilesDTO file) {
        String coverUrl = "";
        // A 1080-wide image uses the "400" entry; a 300-wide image uses the "20000" entry.
        // Whichever key is chosen must be present in resolution.
        if (file.width > 400) {
            coverUrl = file.resolution.get("400").url;
            Glide.with(BaseApplication.getApp()).load(new CacheGlideUrl(file.resolution.get("400"))).apply(new RequestOptions()).into(img);
        }else {
            coverUrl = file.resolution.get("20000").url;
            Glide.with(BaseApplication.getApp()).load(new CacheGlideUrl(file.resolution.get("20000"))).apply(new RequestOptions()).into(img);
        }
        return coverUrl;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty rather than failing.
        return data != null ? data.size() : 0;
    }

    /**
     * Called when a page settles. The selected item gets the player, every listener and all text,
     * and the owner's OnPageChangeListener is told last in both branches.
     */
    @Override
    public void onPageSelected(final int position, View itemView) {
        CommunityVideoListBean bean = data.get(position);
        // Builds a new holder over the visible item view, repeating the view lookups, instead of
        // reusing the bound holder. Only this object is tracked as current afterwards.
        mCurrentHolder = new ViewHolder(itemView);

        // With no files, the item shows a placeholder and a toast and skips all player and button
        // setup.
        if(bean.files == null){
            mCurrentHolder.video_bg.setVisibility(View.VISIBLE);
            mCurrentHolder.video_desc.setVisibility(View.GONE);
            ToastManager.Companion.getInstance().showToast("视频不见了");
        }else {
            mCurrentHolder.video_bg.setVisibility(View.GONE);
            mCurrentHolder.video_desc.setVisibility(View.VISIBLE);
            CommunityVideoListBean.FilesDTO videoInfo = null;
            // If several "video" entries exist, the last one wins. The code below reads videoInfo
            // without a null check, so a files list with no video entry reaches it as null.
            for (CommunityVideoListBean.FilesDTO files : data.get(position).files) {
                if ("video".equals(files.fileType)) {
                    videoInfo = files;
                }
            }


            mCurrentPosition = position;
            // Resets the player before setUp so state left over from the page's earlier use is
            // cleared.
            if (mCurrentHolder!=null){ mCurrentHolder.jzvdStd.reset();}
            mCurrentHolder.video_full.setSelected(false);

            mCurrentHolder.jzvdStd.setTag(false);
            //开始暂停
            mCurrentHolder.jzvdStd.setOnStartListener(this);
            // showDesc, resume and the status views read the bean back from this tag, so it must
            // be set before showDesc(false) is called further down.
            mCurrentHolder.itemView.setTag(bean);
            //播放进度重置为0
            String playUrl;
            // Plain URLs go through PreloadManager, which may swap in a cached or proxied play
            // URL. m3u8 playlists are handed to the player unchanged.
            if (videoInfo.url != null && !videoInfo.url.contains("m3u8")) {
                playUrl = PreloadManager.getInstance(mContext).getPlayUrl(videoInfo.url);
                mCurrentHolder.jzvdStd.setUp(playUrl, "");
                // Stores progress 0 under the exact URL given to setUp, so the player begins at
                // the start instead of a remembered position.
                JZUtils.saveProgress(mCurrentHolder.jzvdStd.getContext(), playUrl, 0);
            } else {
                mCurrentHolder.jzvdStd.setUp(videoInfo.url, "");
                if (videoInfo.url != null) {
                    JZUtils.saveProgress(mCurrentHolder.jzvdStd.getContext(), videoInfo.url, 0);

                }
            }
            // Looping makes the clip restart on its own, which is what lets the replay event fire.
            if (videoInfo.url != null) {
                mCurrentHolder.jzvdStd.jzDataSource.looping = true;
            }

            // Autoplay happens on Wi-Fi, or once the user has opted in through the app-wide flag.
            if ("wifi".equals(NetworkUtils.getAPNType()) || BaseApplication.getApp().isAutoVideo()) {
                mCurrentHolder.jzvdStd.setAutoStart(true);
                mCurrentHolder.jzvdStd.startVideo();
            } else {
                // On a metered network the user must press play. That first manual start sets the
                // app-wide flag, so every later page autoplays through the condition above.
                mCurrentHolder.jzvdStd.setOnStartListener(new MyJzvdStd.OnStartListener() {
                    @Override
                    public void onStart() {
                        BaseApplication.getApp().setAutoVideo(true);
                        mCurrentHolder.jzvdStd.setAutoStart(true);
                    }
                });
            }
            //开启全屏动画
            mCurrentHolder.jzvdStd.setOnProgressChangeListener(new MyJzvdStd.OnProgressChangeListener() {
                @Override
                public void start() {
                    videoFull(true);

                }

                @Override
                public void end() {
                    videoFull(false);

                }
            });
            // Each event sends the diary id and a 0–1 ratio, e.g. progress 45 becomes 0.45.
            // Position is captured from the selection call, so data must not be reordered while
            // the page stays current.
            mCurrentHolder.jzvdStd.setOnVideoStateChangeListener(new MyJzvdStd.OnVideoStateChangeListener() {
                @Override
                public void onStatePause() {
                    HashMap<String, Object> dc = new HashMap<>();
                    dc.put("diaryId", data.get(position).diaryId);
                    if (mCurrentHolder.jzvdStd!=null){
                        dc.put("currentPlayRatio", (mCurrentHolder.jzvdStd.progress/100f));
                    }
                    DCUtils.INSTANCE.onEvent("001800010003",dc);
                }

                @Override
                public void onStatePlaying() {
                    HashMap<String, Object> dc = new HashMap<>();
                    dc.put("diaryId", data.get(position).diaryId);
                    if (mCurrentHolder.jzvdStd!=null){
                        dc.put("currentPlayRatio", (mCurrentHolder.jzvdStd.progress/100f));
                    }
                    DCUtils.INSTANCE.onEvent("001800010001",dc);
                }

                @Override
                public void onStateReplay() {
                    // Replay sends the shared counters, cumulative milliseconds and peak ratio,
                    // rather than the current progress.
                    HashMap<String, Object> dc = new HashMap<>();
                    dc.put("diaryId", data.get(position).diaryId);
                    dc.put("cumPlayTime",duration.get());
                    dc.put("maxPlayRatio", (maxPlayRatio.get()/100f));
                    DCUtils.INSTANCE.onEvent("001800010002",dc);
                }
            });

            // The landscape button appears only when the video is wider than tall: 1920×1080 shows
            // it, 1080×1920 hides it.
            mCurrentHolder.video_to_full.setVisibility(videoInfo.videoHeight < videoInfo.videoWidth ? View.VISIBLE : View.GONE);
            mCurrentHolder.video_to_full.setTag(bean);
            mCurrentHolder.video_to_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);

                    HashMap<String, Object> dc = new HashMap<>();
                    dc.put("diaryId", data.get(position).diaryId);
                    DCUtils.INSTANCE.onEvent("001500650004",dc);

                    // Reads the bean back from the tag and derives the play URL with the same rule
                    // as above, so full-screen playback uses the same URL as the inline player.
                    CommunityVideoListBean bean = (CommunityVideoListBean) v.getTag();
                    CommunityVideoListBean.FilesDTO videoInfo = null;
                    String coverUrl = "";
                    for (CommunityVideoListBean.FilesDTO files : bean.files) {
                        if ("video".equals(files.fileType)) {
                            videoInfo = files;
                        } else if ("pic".equals(files.fileType)) {
                            coverUrl = files.width > 400 ? files.resolution.get("400").url : files.resolution.get("20000").url;
                        }
                    }
                    String playUrl = videoInfo.url;
                    if (playUrl != null && !playUrl.contains("m3u8")) {
                        playUrl = PreloadManager.getInstance(mContext).getPlayUrl(playUrl);
                    }
                    // 状态 5 表示播放中
                    CommunityVideoFullScreenActivity.Companion.start(bean.diaryTitle, playUrl, coverUrl, mCurrentHolder.jzvdStd.state == Jzvd.STATE_PLAYING, mCurrentHolder.jzvdStd.getCurrentPositionWhenPlaying(), bean.diaryId, (Activity) v.getContext());
                }
            });
            // The avatar is loaded as a circle.
            ImageUtils.loadImageWithCircle(mContext, bean.avatarUrl, mCurrentHolder.item_recommend_icon);
            mCurrentHolder.item_recommend_name.setText(bean.nickName);

            // Badge priority: a server icon URL first, then the official tag when the user type
            // description equals "官方", then the wardmate tag when hasMr is set; otherwise the
            // badge is hidden.
            if (!TextUtils.isEmpty(bean.icon)) {
                mCurrentHolder.item_recommend_name_icon.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(mContext, bean.icon, mCurrentHolder.item_recommend_name_icon);
            } else if (!TextUtils.isEmpty(bean.authorUserTypeDesc) && bean.authorUserTypeDesc.equals("官方")) {
                mCurrentHolder.item_recommend_name_icon.setVisibility(View.VISIBLE);
                mCurrentHolder.item_recommend_name_icon.setImageResource(R.mipmap.icon_usertag_official);
            } else if (bean.hasMr) {
                mCurrentHolder.item_recommend_name_icon.setVisibility(View.VISIBLE);
                mCurrentHolder.item_recommend_name_icon.setImageResource(R.mipmap.icon_usertag_wardmate);
            } else {
                mCurrentHolder.item_recommend_name_icon.setVisibility(View.GONE);
            }

            // The praise view's tag is the adapter position, not the bean, so praiseClick must
            // look the item up in data.
            mCurrentHolder.video_jiayou.setSelected(bean.isPraise);
            mCurrentHolder.video_jiayou.setTag(position);
            mCurrentHolder.video_jiayou.setOnClickListener(praiseClick);
            // Positive counts are formatted; zero or negative shows the action label instead.
            // Collect, comment and reward counts below follow the same rule.
            mCurrentHolder.video_jiayou_count.setText(bean.praise > 0 ? CommunityUtils.INSTANCE.getFormatViews(bean.praise):"加油");

            mCurrentHolder.video_collect.setSelected(bean.isFav);
            mCurrentHolder.video_collect.setOnClickListener(favClick);
            mCurrentHolder.video_collect_count.setText(bean.collect > 0 ? CommunityUtils.INSTANCE.getFormatViews(bean.collect):"收藏");
            /**
             * 用户信息
             */
            mCurrentHolder.item_recommend_icon_click.setTag(bean);
            // The avatar and the name both open the author's diary page, using the userId read
            // from the bean tag.
            mCurrentHolder.item_recommend_icon_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);
                    SchemeUtils.startIntent(mContext, "diaryIndex?userId=" + ((CommunityVideoListBean)v.getTag()).userId);
                }
            });
            mCurrentHolder.item_recommend_name.setTag(bean);
            mCurrentHolder.item_recommend_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);
                    SchemeUtils.startIntent(mContext, "diaryIndex?userId=" + ((CommunityVideoListBean)v.getTag()).userId);
                }
            });

            // A double tap on the video goes to the praise handler with the praise view as source,
            // so it sees the same position tag as a real tap. A long press passes the item view,
            // whose tag is the bean.
            mCurrentHolder.jzvdStd.setOnProgressTouchListener(new MyJzvdStd.OnProgressTouchListener() {

                @Override
                public void onDoubleTouch() {
                    if (doubleTouchClick != null) {
                        doubleTouchClick.onClick(mCurrentHolder.video_jiayou);
                    }
                }

                @Override
                public void onLongTouch() {
                    if (longClick != null) {
                        longClick.onLongClick(mCurrentHolder.itemView);
                    }
                }
            });
            //评论数
            mCurrentHolder.video_comment.setTag(bean);
            // The comment view carries the bean, unlike praise and reward, which carry the
            // position.
            mCurrentHolder.video_comment.setOnClickListener(commentClick);
            mCurrentHolder.video_comment_count.setText(bean.commentCount > 0 ? CommunityUtils.INSTANCE.getFormatViews(bean.commentCount):"评论");

            //奖赏
            mCurrentHolder.video_share.setSelected(bean.isReward);
            // The reward view also carries the position.
            mCurrentHolder.video_share.setTag(position);
            mCurrentHolder.video_share.setOnClickListener(rewardClick);
            mCurrentHolder.video_share_count.setText(bean.reward > 0 ? CommunityUtils.INSTANCE.getFormatViews(bean.reward):"赞赏");

            // The invite block appears only for PGC diaries that have an applyStatus. Its click
            // opens the bean's patientInviteScheme.
            if(bean.applyStatus != null && "PGC".equals(bean.diaryUserType)){
                mCurrentHolder.video_drug_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoEventService.Companion.getInstance().viewClickEvent(v);
                        SchemeUtils.startIntent(mContext, bean.patientInviteScheme);
                    }
                });

                mCurrentHolder.video_drug_layout.setVisibility(View.VISIBLE);
            }else{
                mCurrentHolder.video_drug_layout.setVisibility(View.GONE);
            }

            // The tag and videoFull(false) must run after video_to_full gets its bean tag, because
            // videoFull reads the bean from that tag. Each call here also sends the "001500650005"
            // event.
            mCurrentHolder.video_full.setTag(false);
            videoFull(false);
            mCurrentHolder.video_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);

                    // The tag holds the current full-mode flag, so each tap flips it.
                    Boolean b = (Boolean) v.getTag();
                    videoFull(!b);
                }
            });

            // The dim layer behind the expanded description collapses it when tapped.
            mCurrentHolder.item_show_desc_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoEventService.Companion.getInstance().viewClickEvent(v);

                    showDesc(false);
                }
            });

            mCurrentHolder.video_to_comment.setTag(bean);
            mCurrentHolder.video_to_comment.setOnClickListener(toCommentClick);

            // Only the first goods entry is used, and only when it has advert text; its link is
            // kept in the tag for the click.
            if (bean.diaryGoods != null && bean.diaryGoods.size() != 0 && !TextUtils.isEmpty(bean.diaryGoods.get(0).goodAdvert)) {
                mCurrentHolder.video_ad_layout.setVisibility(View.VISIBLE);
                mCurrentHolder.video_ad_text.setText(bean.diaryGoods.get(0).goodAdvert);
                mCurrentHolder.video_ad_text.setTag(bean.diaryGoods.get(0).linkUrl);
                mCurrentHolder.video_ad_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        SchemeUtils.startIntent(mContext, (String) v.getTag());
                    }
                });
            } else {
                mCurrentHolder.video_ad_layout.setVisibility(View.GONE);
            }

            // Follow appears only when followStatus is "none" and the viewer is not the author.
            if ("none".equals(bean.followStatus) && !bean.userId.equals(bean.viewUserId)) {
                mCurrentHolder.add_concern.setVisibility(View.VISIBLE);
                mCurrentHolder.add_concern.setTag(bean);
                mCurrentHolder.add_concern.setOnClickListener(addConcernClick);
            } else {
                mCurrentHolder.add_concern.setVisibility(View.GONE);
            }
            // The collection strip starts hidden; showCollection shows it again only when there
            // are entries.
            mCurrentHolder.video_collection_layout_scroll.setVisibility(View.GONE);
            //文案处理
            try {
                // The shown text is the title, plus " | " and the content when content is not
                // empty, e.g. "Day 3 | Feeling better".
                String desc = bean.diaryTitle;
                if (!TextUtils.isEmpty(bean.diaryContent)) {
                    desc += " | " + bean.diaryContent;

                }
                // Length is measured in UTF-8 bytes, so most CJK characters count 3 each: 27 such
                // characters (81 bytes) are trimmed, 26 (78 bytes) are not.
                if (desc.getBytes("UTF-8").length > 80) {
                    mCurrentHolder.item_video_desc.setText(formatTitle(desc));
                    mCurrentHolder.item_show_desc.setVisibility(View.VISIBLE);
                } else {
                    mCurrentHolder.item_video_desc.setText(desc);
                }
                mCurrentHolder.item_show_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        showDesc(true);
                    }
                });
                // The tag records whether the description is expanded; tapping the text flips it
                // through showDesc.
                mCurrentHolder.item_video_desc.setTag(false);
                mCurrentHolder.item_video_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        showDesc(! (Boolean) mCurrentHolder.item_video_desc.getTag());
                    }
                });
                mCurrentHolder.item_dis_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        showDesc(false);
                    }
                });

                // Always ends collapsed. This re-trims the text with formatTitle and makes the
                // show-more button visible whatever the branch above did.
                showDesc(false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //审核中、审核不通过或已下架
            if ("checking".equals(bean.status) || "rejected".equals(bean.status) || "invisible".equals(bean.status)) {
                mCurrentHolder.user_do_layout.setVisibility(View.GONE);
                mCurrentHolder.video_to_comment.setVisibility(View.GONE);

                mCurrentHolder.video_status_do.setOnClickListener(videoStatusClick);
                mCurrentHolder.video_status_layout.setVisibility(View.VISIBLE);
                if ("checking".equals(bean.status)) {
                    // The Boolean tag lets videoStatusClick tell "cancel review" (true) from "edit
                    // again" (false).
                    mCurrentHolder.video_status_do.setTag(true);
                    mCurrentHolder.video_status_text.setText("审核中");
                    mCurrentHolder.video_status_do.setText("撤销审核");

                    mCurrentHolder.video_status_text.setTextColor(mCurrentHolder.itemView.getResources().getColor(R.color.color_9B6F5B));
                    mCurrentHolder.video_status_do.setTextColor(mCurrentHolder.itemView.getResources().getColor(R.color.color_9B6F5B));

                    mCurrentHolder.video_status_do.setBackground(mCurrentHolder.itemView.getResources().getDrawable(R.drawable.shape_r20_9b6f5b));

                    mCurrentHolder.video_status_desc.setVisibility(View.GONE);
                } else {
                    mCurrentHolder.video_status_do.setTag(false);

                    if ("rejected".equals(bean.status)) {
                        mCurrentHolder.video_status_text.setText("审核未通过");
                    } else if ("invisible".equals(bean.status)) {
                        mCurrentHolder.video_status_text.setText("已下架");
                    }
                    mCurrentHolder.video_status_do.setText("重新编辑");

                    mCurrentHolder.video_status_text.setTextColor(mCurrentHolder.itemView.getResources().getColor(R.color.color_FF5353));
                    mCurrentHolder.video_status_do.setTextColor(mCurrentHolder.itemView.getResources().getColor(R.color.color_FF5353));

                    mCurrentHolder.video_status_do.setBackground(mCurrentHolder.itemView.getResources().getDrawable(R.drawable.shape_r20_ff5353));

                    // The rejection reason line is shown only when the server sent one.
                    if (!TextUtils.isEmpty(bean.rejectReason)) {

                        mCurrentHolder.video_status_desc.setVisibility(View.VISIBLE);
                        mCurrentHolder.video_status_desc.setText(bean.rejectReason);
                    } else {
                        mCurrentHolder.video_status_desc.setVisibility(View.GONE);
                    }
                }
            } else {
                // A published item gets the normal action bar back, since a reused item view may
                // still hold the status layout.
                mCurrentHolder.video_status_layout.setVisibility(View.GONE);
                mCurrentHolder.user_do_layout.setVisibility(View.VISIBLE);
                mCurrentHolder.video_to_comment.setVisibility(View.VISIBLE);
            }

            showCollection(bean.collectionInfoVos);
        }

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position, itemView);
        }
    }

    /**
     * Cuts text to roughly 80 UTF-8 bytes when longer than 80, or roughly 50 when between 51 and
     * 80, adding "..."; shorter text is returned unchanged. The prefix grows one char at a time
     * and stops at the first length at or above the limit, so it can run up to one character past
     * it.
     */
    private String formatTitle(String title) {
        try {
            if (title.getBytes("UTF-8").length > 80) {
                String descTemp = title.substring(0, 1);
                int i = 1;
                // Trace with 30 CJK chars (90 bytes): a 26-char prefix is 78 bytes and the loop
                // continues; a 27-char prefix is 81 bytes, so the loop stops and returns 27 chars
                // plus "...".
                while (descTemp.getBytes("UTF-8").length < 80) {
                    i++;
                    // If i reaches the string length, the loop stops with the last prefix built,
                    // one char short of the full text.
                    if (title.length() <= i) break;
                    descTemp = title.substring(0, i);
                }
                return descTemp + "...";
            }
            // Reached only for 51–80 bytes. For example, a 60-char ASCII string becomes its first
            // 50 chars plus "...".
            if (title.getBytes("UTF-8").length > 50) {
                String descTemp = title.substring(0, 1);
                int i = 1;
                while (descTemp.getBytes("UTF-8").length < 50) {
                    i++;
                    if (title.length() <= i) break;
                    descTemp = title.substring(0, i);
                }
                title = descTemp + "...";
                return title;
            }
        } catch (Throwable e) {

        }
        return title;
    }

    /**
     * Switches the current page between an expanded view (full text plus location, topic, date and
     * read count) and a collapsed one (trimmed text only). It reads the bean from the item view
     * tag, so it needs onPageSelected to have run.
     */
    private void showDesc(boolean isShow) {
        // Keeps the expanded flag on the text view so the text-tap toggle can invert it.
        mCurrentHolder.item_video_desc.setTag(isShow);
        CommunityVideoListBean bean = (CommunityVideoListBean) mCurrentHolder.itemView.getTag();
        String desc = bean.diaryTitle;
        if (!TextUtils.isEmpty(bean.diaryContent)) {
            desc += " | " + bean.diaryContent;

        }
        // While expanded, the landscape button is hidden so it does not sit over the longer text.
        if (isShow) {
            mCurrentHolder.video_to_full.setVisibility(View.GONE);
            mCurrentHolder.item_video_desc.setText(desc);
            mCurrentHolder.item_show_desc.setVisibility(View.GONE);

            // Location is shown only when it has an address. The click opens a dialog with name
            // and address, and casts mContext to Activity, so the adapter needs an Activity
            // context.
            if (bean.location != null && bean.location.address != null) {
                mCurrentHolder.video_location_layout.setTag(bean.location);
                mCurrentHolder.video_location_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        VideoAddressDialog dialog = new VideoAddressDialog((Activity) mContext);
                        CommunityVideoListBean.locationDTO locationDTO = (CommunityVideoListBean.locationDTO) v.getTag();
                        dialog.setData(locationDTO.name,locationDTO.address);
                        dialog.show();
                    }
                });
                mCurrentHolder.video_location_layout.setVisibility(View.VISIBLE);
                mCurrentHolder.video_location_text.setText(bean.location.name);
            }
            // The topic row shows "# " plus the topic name and opens topicScheme on tap.
            if (bean.topic != null) {

                mCurrentHolder.video_topic_text.setVisibility(View.VISIBLE);
                mCurrentHolder.video_topic_text.setText("# " + bean.topic.topicName);
                mCurrentHolder.video_topic_text.setTag(bean.topicScheme);
                mCurrentHolder.video_topic_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        SchemeUtils.startIntent(mContext, (String) v.getTag());
                    }
                });
            }

            mCurrentHolder.video_date_layout.setVisibility(View.VISIBLE);
            // Published items show their release time; anything else shows the commit time.
            if ("released".equals(bean.status)) {
                mCurrentHolder.video_date.setText(DateUtils.getFormatTimeVideo(bean.releaseTime));
            } else {
                mCurrentHolder.video_date.setText(DateUtils.getFormatTimeVideo(bean.commitTime));
            }
            mCurrentHolder.video_read_count.setText(CommunityUtils.INSTANCE.getFormatViews(bean.view) + " 阅读");
        } else {
            // Collapsed text always passes through formatTitle, so text of 51–80 bytes is cut to
            // about 50 here, even though onPageSelected only trims above 80.
            String collapsedDesc = bean.diaryTitle;
            if (!TextUtils.isEmpty(bean.diaryContent)) {
                collapsedDesc += " | " + bean.diaryContent;

            }
            mCurrentHolder.item_video_desc.setText(formatTitle(collapsedDesc));
            CommunityVideoListBean.FilesDTO videoInfo = null;
            // Re-finds the video entry to restore the landscape button that the expanded state
            // hid.
            for (CommunityVideoListBean.FilesDTO files : bean.files) {
                if ("video".equals(files.fileType)) {
                    videoInfo = files;
                }
            }
            mCurrentHolder.video_to_full.setVisibility(videoInfo.videoHeight < videoInfo.videoWidth ? View.VISIBLE : View.GONE);

            mCurrentHolder.video_topic_text.setVisibility(View.GONE);

            // Hiding these here is what clears location, topic and date for items that lack them,
            // because the expanded branch only shows views and never hides them.
            mCurrentHolder.video_location_layout.setVisibility(View.GONE);
            mCurrentHolder.video_date_layout.setVisibility(View.GONE);
            mCurrentHolder.item_show_desc.setVisibility(View.VISIBLE);
        }
        // The dim layer is visible only while expanded.
        mCurrentHolder.item_show_desc_bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the horizontal strip with one "合集《name》" chip per collection; each chip opens its
     * collectionScheme.
     */
    private void showCollection(ArrayList<VideoCollectionBean> collectionInfoVos) {
        if (collectionInfoVos != null && collectionInfoVos.size() > 0) {
            mCurrentHolder.video_collection_layout_scroll.setVisibility(View.VISIBLE);
            // Clears earlier chips so selecting the same page again does not duplicate them.
            mCurrentHolder.video_collection_layout.removeAllViews();
            for (VideoCollectionBean collection : collectionInfoVos) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_community_video_ompilation, mCurrentHolder.video_collection_layout, false);
                ((TextView) v.findViewById(R.id.video_collect_text)).setText("合集《" + collection.collectionName + "》");
                v.setTag(collection.collectionScheme);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoEventService.Companion.getInstance().viewClickEvent(v);

                        SchemeUtils.startIntent(mContext, (String) v.getTag());
                    }
                });
                mCurrentHolder.video_collection_layout.addView(v);
            }
        }
    }

    /**
     * Holds view references for one feed page. Public fields are the ones outside code may update,
     * such as counts and the praise, comment, reward and collect icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout video_desc;
        private ImageView video_bg;
        private MyJzvdStd jzvdStd;
        private TextView add_concern, video_read_count, item_show_desc, item_show_desc_bg, item_video_desc, video_to_comment;
        public TextView video_collect_count, video_comment_count, video_jiayou_count, video_share_count;
        private LinearLayout item_recommend_icon_click, video_message_layout, video_to_full, video_location_layout, video_date_layout, video_collection_layout;
        private HorizontalScrollView video_collection_layout_scroll;
        private ImageView item_recommend_icon, item_recommend_name_icon, video_full;
        private NestedScrollView item_video_desc_scroll;
        private LinearLayout user_do_layout;
        private RelativeLayout video_status_layout;
        public ImageView video_jiayou;
        public ImageView video_comment;
        public ImageView video_share; //奖赏
        public ImageView video_collect;
        private TextView video_status_text, video_status_do, video_status_desc, item_recommend_name, video_topic_text, video_location_text ,item_dis_desc, video_date;
        private LinearLayout video_ad_layout, video_drug_layout;
        private TextView video_ad_text, video_drug_text;

        /**
         * Looks up every view once. The IDs must all exist in the item layout, since later code
         * uses them without null checks.
         */
        ViewHolder(View v) {
            super(v);
            video_desc = v.findViewById(R.id.video_desc);
            video_bg= v.findViewById(R.id.video_bg);
            jzvdStd = v.findViewById(R.id.jz_video);

            video_full = v.findViewById(R.id.full_screen);
            video_date_layout = v.findViewById(R.id.video_date_layout);
            video_status_layout = v.findViewById(R.id.video_status_layout);
            video_status_text = v.findViewById(R.id.video_status_text);
            video_status_do = v.findViewById(R.id.video_status_do);
            video_status_desc = v.findViewById(R.id.video_status_desc);

            item_recommend_icon_click = v.findViewById(R.id.item_recommend_icon_click);
            video_message_layout = v.findViewById(R.id.video_message_layout);
            video_ad_layout = v.findViewById(R.id.video_ad_layout);
            video_ad_text = v.findViewById(R.id.video_ad_text);
            video_drug_layout = v.findViewById(R.id.video_drug_layout);
            video_drug_text = v.findViewById(R.id.video_drug_text);

            item_recommend_icon = v.findViewById(R.id.item_recommend_icon);
            item_recommend_name = v.findViewById(R.id.item_recommend_name);
            item_recommend_name_icon = v.findViewById(R.id.item_recommend_name_icon);
            add_concern = v.findViewById(R.id.add_concern);
            item_video_desc_scroll = v.findViewById(R.id.item_video_desc_scroll);

            item_video_desc = v.findViewById(R.id.item_video_desc);
            video_topic_text = v.findViewById(R.id.video_topic_text);
            video_location_layout = v.findViewById(R.id.video_location_layout);
            video_location_text = v.findViewById(R.id.video_location_text);
            video_date = v.findViewById(R.id.video_date);
            video_read_count = v.findViewById(R.id.video_read_count);
            item_show_desc = v.findViewById(R.id.item_show_desc);
            video_collection_layout = v.findViewById(R.id.video_collection_layout);
            video_to_comment = v.findViewById(R.id.video_to_comment);
            user_do_layout = v.findViewById(R.id.user_do_layout);
            video_jiayou = v.findViewById(R.id.video_jiayou);
            video_comment = v.findViewById(R.id.video_comment);
            video_share = v.findViewById(R.id.video_share);
            video_collect = v.findViewById(R.id.video_collect);
            video_jiayou_count = v.findViewById(R.id.video_jiayou_count);
            video_comment_count = v.findViewById(R.id.video_comment_count);
            video_share_count = v.findViewById(R.id.video_share_count);
            video_collect_count = v.findViewById(R.id.video_collect_count);
            video_collection_layout_scroll = v.findViewById(R.id.video_collection_layout_scroll);
            // Hides the player's built-in fullscreen button; this adapter uses its own full-mode
            // toggle and full-screen activity instead.
            jzvdStd.fullscreenButton.setVisibility(View.GONE);
            video_to_full = v.findViewById(R.id.video_to_full);
            item_show_desc_bg = v.findViewById(R.id.item_show_desc_bg);
            item_dis_desc = v.findViewById(R.id.item_dis_desc);

        }

        /**
         * Reports whether a raw screen point falls on the description scroller, so a touch there
         * can go to scrolling rather than the pager.
         */
        public boolean isTouchNsv(float x, float y) {
            int[] location = new int[2];
            item_video_desc_scroll.getLocationOnScreen(location);
            int w = item_video_desc_scroll.getMeasuredWidth();
            int h = item_video_desc_scroll.getMeasuredHeight();

            // Edges are inclusive. If the scroller sits at (0,1200) and measures 1080×300, y=1350
            // is inside and y=1600 is not. x and y must be screen coordinates, such as MotionEvent
            // raw values.
            return x >= location[0] && x <= location[0] + w && y >= location[1] && y <= location[1] + h;
        }
    }

    /**
     * Resets the player, drops the current holder and stops the timer. Afterwards resume does
     * nothing until another page is selected.
     */
    public void release() {
        if(mCurrentHolder != null && mCurrentHolder.jzvdStd != null){
            mCurrentHolder.jzvdStd.reset();
        }
        mCurrentHolder = null;
        handler.removeCallbacks(timeRun);
    }

    /**
     * With isPlay true, rebuilds the data source from the bean and seeks to currentPosition before
     * starting. Otherwise it taps the start button to toggle playback as a user would.
     */
    public void resume(boolean isPlay, Long currentPosition) {
        if(mCurrentHolder == null){
            // 已释放，无需恢复
        }else if(isPlay && mCurrentHolder.jzvdStd != null){
            // The bean comes from the item view tag set in onPageSelected, and the URL follows the
            // same m3u8 rule as there.
            CommunityVideoListBean bean = (CommunityVideoListBean) mCurrentHolder.itemView.getTag();
            CommunityVideoListBean.FilesDTO videoInfo = null;
            for (CommunityVideoListBean.FilesDTO files : bean.files) {
                if ("video".equals(files.fileType)) {
                    videoInfo = files;
                }
            }
            String playUrl = videoInfo.url;
            if (playUrl != null && !playUrl.contains("m3u8")) {
                playUrl = PreloadManager.getInstance(mContext).getPlayUrl(playUrl);
            }
            mCurrentHolder.jzvdStd.setUp(playUrl, "");
            if (playUrl != null) {
                mCurrentHolder.jzvdStd.jzDataSource.looping = true;
            }

            // Playback starts at the given position.
            mCurrentHolder.jzvdStd.seekToInAdvance = currentPosition;
            mCurrentHolder.jzvdStd.startVideo();

        }else{
            mCurrentHolder.jzvdStd.startButton.callOnClick();
        }
    }
    /**
     * Pauses only when playing (state 5). It pauses the media first, then updates the player's own
     * pause state.
     */
    public void stop() {
        if(mCurrentHolder != null && mCurrentHolder.jzvdStd != null){
            // 状态 5 表示播放中
            if(mCurrentHolder.jzvdStd.state == Jzvd.STATE_PLAYING){
                if(mCurrentHolder.jzvdStd.mediaInterface != null){
                    mCurrentHolder.jzvdStd.mediaInterface.pause();
                }
                mCurrentHolder.jzvdStd.onStatePause();
            }
        }
    }

    /**
     * Records the selected index; it is written only in onPageSelected.
     */
    private int mCurrentPosition;

    /**
     * Hides the message area, action bar and comment entry when isFull is true, shows them when
     * false, and keeps the flag in video_full's tag for the toggle button.
     */
    private void videoFull(boolean isFull) {
        mCurrentHolder.video_full.setSelected(isFull);
        mCurrentHolder.video_message_layout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mCurrentHolder.user_do_layout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mCurrentHolder.video_to_comment.setVisibility(isFull ? View.GONE : View.VISIBLE);

        // Needs the bean tag on video_to_full, which onPageSelected sets before its first call
        // here.
        CommunityVideoListBean bean = (CommunityVideoListBean) mCurrentHolder.video_to_full.getTag();
        HashMap<String, Object> dc = new HashMap<>();
        dc.put("diaryId", bean.diaryId);
        // Fires on every call, including the automatic reset during selection and the player's own
        // start/end callbacks.
        DCUtils.INSTANCE.onEvent("001500650005",dc);

        CommunityVideoListBean.FilesDTO videoInfo = null;
        for (CommunityVideoListBean.FilesDTO files : bean.files) {
            if ("video".equals(files.fileType)) {
                videoInfo = files;
            }
        }
        mCurrentHolder.video_full.setTag(isFull);
    }

    /**
     * Intentionally empty. Registering the adapter gives the player a harmless start listener when
     * autoplay applies.
     */
    @Override
    public void onStart() {
    }

    /**
     * 每秒统计累计播放时长与最大播放进度
     */
    private Handler handler = new Handler();
    /**
     * Ticks once a second. It adds 1000 ms to duration and raises maxPlayRatio while the current
     * player reports playing, then reschedules itself.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            try {
                // Counts a second only when the media interface exists and reports playing, so
                // paused or still-loading time is not added.
                if (mCurrentHolder != null && mCurrentHolder.jzvdStd != null && mCurrentHolder.jzvdStd.mediaInterface != null && mCurrentHolder.jzvdStd.mediaInterface.isPlaying()) {
                    duration.addAndGet(1000);
                    // Keeps the maximum: progress 40 then 35 leaves 40.
                    if (mCurrentHolder.jzvdStd.progress > maxPlayRatio.get()){
                        maxPlayRatio.set(mCurrentHolder.jzvdStd.progress);
                    }
                }
                // Reposts every second; release() removes the pending tick, so the loop ends
                // there and only a new adapter starts it again.
                handler.postDelayed(this, 1000);
            } catch (Throwable ignored) {}
        }
    };

}
