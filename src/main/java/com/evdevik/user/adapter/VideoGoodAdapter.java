/*
 * Lists the goods attached to a video, showing each one's image, title and selling point. Clicking
 * a row opens the good's detail URL through SchemeUtils. It also logs an event with the video,
 * report and good ids; the adapter holds the video and report ids from construction.
 */
package com.evdevik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.user.VideoGoodBean;
import com.evdevik.base.help.dc.DCEvent;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.util.SchemeUtils;
import com.evdevik.user.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.starfish.event.AutoEventService;

import java.util.HashMap;
import java.util.List;

public class VideoGoodAdapter extends RecyclerView.Adapter<VideoGoodAdapter.ViewHolder> {
    /**
     * Set once in the constructor; the bind step and the click handlers index into it by position.
     */
    private List<VideoGoodBean> goodBeans;
    private Context mContext;
    private String reportId;
    private String videoId;

    public VideoGoodAdapter(Context mContext, List<VideoGoodBean> goodBeans, String reportId, String videoId) {
        this.mContext = mContext;
        this.goodBeans = goodBeans;
        this.reportId = reportId;
        this.videoId = videoId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_good, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Loads the good's image into the row with Glide, using the context passed to the
        // constructor.
        Glide.with(mContext).load(goodBeans.get(position).image).apply(options).into(holder.good_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoEventService.Companion.getInstance().viewClickEvent(view);
                // position is captured when the row is bound, so the click opens and logs the good
                // that was bound to this row.
                SchemeUtils.startIntent(view.getContext(), goodBeans.get(position).detailUrl);
                HashMap properties = new HashMap<>();
                properties.put("videoId", videoId);
                properties.put("reportId", reportId);
                // Adding an empty string turns the numeric good id into a string before it is
                // logged.
                properties.put("goodId", goodBeans.get(position).itemId + "");
                DCUtils.INSTANCE.onEvent(DCEvent.Report.INSTANCE.getVideo(), DCEvent.INSTANCE.getV0005(), properties);
            }
        });
        holder.video_good_name.setText(goodBeans.get(position).title);
        holder.video_good_desc.setText(goodBeans.get(position).sellPoint);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return goodBeans != null ? goodBeans.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView good_image;
        private TextView video_good_name;
        private TextView video_good_desc;

        ViewHolder(View itemView) {
            super(itemView);
            good_image = itemView.findViewById(R.id.good_image);
            video_good_name = itemView.findViewById(R.id.video_good_name);
            video_good_desc = itemView.findViewById(R.id.video_good_desc);
        }
    }
}
