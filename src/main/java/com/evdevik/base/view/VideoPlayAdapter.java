/*
 * Adapter base for VideoPlayRecyclerView: besides binding rows, a subclass is told through
 * onPageSelected which page has settled on screen, so it can start that page's video.
 */
package com.evdevik.base.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VideoPlayAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void onPageSelected(int itemPosition, View itemView);
}
