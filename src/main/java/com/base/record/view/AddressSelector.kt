/*
 * Picks an address level by level: a row of tabs (one per level, setTabAmount) over a list of
 * the current level's entries (setCities). Tapping an entry asks the OnItemClickListener; when it
 * answers true and a next level exists, the tab takes the entry's name and the next tab opens
 * ("请选择") for the list the listener sets. Tapping an earlier tab goes back to it: the later
 * tabs close and the OnTabSelectedListener is told, so it can set that level's list again.
 */
package com.base.record.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.record.databinding.ItemAddressAarBinding
import com.base.record.view.address.CityInterface
import com.base.record.view.address.OnItemClickListener
import com.base.util.DisplayUtils

class AddressSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * One level's tab: its position and the entry chosen there (null while none is).
     */
    class Tab(val index: Int, val textView: TextView) {
        var city: CityInterface? = null
    }

    interface OnTabSelectedListener {
        fun onTabSelected(addressSelector: AddressSelector?, tab: Tab?)
        fun onTabReselected(addressSelector: AddressSelector?, tab: Tab?)
    }

    private val tabLayout = LinearLayout(context)
    private val recyclerView = RecyclerView(context)
    private val tabs = ArrayList<Tab>()
    private var tabAmount = 3
    private var current = 0
    private var cities: List<CityInterface> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null
    private var onTabSelectedListener: OnTabSelectedListener? = null

    init {
        orientation = VERTICAL
        tabLayout.orientation = HORIZONTAL
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44f)))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = CityAdapter()
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        openTab(0)
    }

    fun setTabAmount(amount: Int) {
        tabAmount = amount
    }

    fun setCities(cities: List<CityInterface>?) {
        this.cities = cities ?: ArrayList()
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        onTabSelectedListener = listener
    }

    private fun openTab(index: Int) {
        val textView = TextView(context)
        textView.text = "请选择"
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setPadding(DisplayUtils.dp2px(12f), 0, DisplayUtils.dp2px(12f), 0)
        val tab = Tab(index, textView)
        textView.setOnClickListener { selectTab(tab) }
        tabs.add(tab)
        tabLayout.addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        current = index
        showSelection()
    }

    private fun selectTab(tab: Tab) {
        if (tab.index == current) {
            onTabSelectedListener?.onTabReselected(this, tab)
            return
        }
        // Going back: the later levels are chosen again from here.
        while (tabs.size > tab.index + 1) {
            val last = tabs.removeAt(tabs.size - 1)
            tabLayout.removeView(last.textView)
        }
        tab.city = null
        tab.textView.text = "请选择"
        current = tab.index
        showSelection()
        onTabSelectedListener?.onTabSelected(this, tab)
    }

    private fun showSelection() {
        for (tab in tabs) {
            tab.textView.setTextColor(if (tab.index == current) Color.parseColor("#1689EF") else Color.parseColor("#333333"))
        }
    }

    private fun onCityClick(city: CityInterface) {
        val tab = tabs[current]
        if (onItemClickListener?.itemClick(this, city, current) != true) {
            return
        }
        tab.city = city
        tab.textView.text = city.getCityName()
        if (current + 1 < tabAmount) {
            openTab(current + 1)
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private class CityHolder(val binding: ItemAddressAarBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class CityAdapter : RecyclerView.Adapter<CityHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityHolder =
            CityHolder(ItemAddressAarBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = cities.size

        override fun onBindViewHolder(holder: CityHolder, position: Int) {
            val city = cities[position]
            val chosen = tabs.getOrNull(current)?.city?.getCityCode() == city.getCityCode()
            holder.binding.itemAddressTv.text = city.getCityName()
            holder.binding.itemAddressTvIcon.visibility = if (chosen) View.VISIBLE else View.GONE
            holder.binding.root.setOnClickListener { onCityClick(city) }
        }
    }
}
