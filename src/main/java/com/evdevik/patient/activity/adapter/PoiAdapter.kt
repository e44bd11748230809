/*
 * Shows a list of AMap PoiItem results, one row per item, with its title and a joined address
 * line. Every row shares one click listener, and the clicked PoiItem travels on the row view's
 * tag, so the listener reads it back from view.tag. addData appends a further page to the same
 * list.
 */
package com.evdevik.patient.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.R
import com.amap.api.services.core.PoiItem

class PoiAdapter(var poiList: ArrayList<PoiItem>) : RecyclerView.Adapter<PoiAdapter.MyViewHolder>() {

    /**
     * Assign this before rows are bound, because each row keeps the listener it was given at bind
     * time.
     */
    var onClickListener: View.OnClickListener? = null

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(poiList[position], onClickListener)
    }

    override fun getItemCount(): Int {
        return poiList.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        var view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_location, parent, false)

        return MyViewHolder(view)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(poi: PoiItem, onClickListener: View.OnClickListener?) {
            itemView.findViewById<TextView>(R.id.location_name).text = poi.title
            itemView.findViewById<TextView>(R.id.location_detail).text = poi.provinceName + poi.cityName + poi.adName + poi.snippet
            itemView.tag = poi
            itemView.setOnClickListener(onClickListener)
        }
    }

    /**
     * The incoming items are appended to the list object passed to the constructor, so the
     * caller's list grows too.
     */
    fun addData(list: ArrayList<PoiItem>) {
        poiList.addAll(list)
        notifyDataSetChanged()
    }

}
