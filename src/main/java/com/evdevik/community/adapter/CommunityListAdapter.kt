/*
 * Binds community list rows, where each row shows either an advertisement carousel or a content
 * card, never both. convert picks the mode from the item's advertisementBeans list. The carousel
 * path goes through initBanner and the card path through setCoverPic. The carousel's page listener
 * reports display events using adapter-level fields: canSend gates reporting, showPosition
 * remembers the last reported page, and adList records the ads of the carousel bound most recently.
 * Both modes size their views from half of the screen width minus 30 dp.
 */
package com.evdevik.community.adapter

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.bean.home.AdvertisementBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.CommunityUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.BannerIndicator
import com.evdevik.community.R
import com.youth.banner.Banner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.listener.OnPageChangeListener

class CommunityListAdapter : BaseQuickAdapter<CommunListBean, BaseViewHolder>(R.layout.item_commin_list) {
    /**
     * 控制暴光
     */
    var showPosition = 0
    /**
     * When false, onPageSelected sends no display events at all; nothing in this adapter assigns
     * it.
     */
    var canSend = true
    /**
     * Replaced by every initBanner call, so it holds the ads of the carousel bound most recently;
     * the page listener reads the list its own carousel was bound with instead.
     */
    var adList: List<AdvertisementBean>? = null


    override fun convert(holder: BaseViewHolder, item: CommunListBean) {
        // Any exception while binding is caught and printed, so a bad item leaves its row partly
        // bound instead of crashing the list.
        try {
            // Rows are recycled, so the prime tag is reset to hidden first; it becomes visible
            // again below only when the item's tags include "delicate".
            holder.itemView.findViewById<ImageView>(R.id.prime_tag).visibility = View.GONE
            // A non-empty advertisementBeans list turns the row into a carousel: the card root is
            // hidden and binding ends after initBanner.
            if (item.advertisementBeans != null && item.advertisementBeans.size > 0) {
                holder.setGone(R.id.item_banner, false)
                holder.setGone(R.id.item_commin_root, true)
                initBanner(item.advertisementBeans, holder.getView(R.id.item_banner))
                return
            }
            // Card mode sets both visibilities explicitly because a recycled row may have shown a
            // carousel before.
            holder.setGone(R.id.item_commin_root, false)
            holder.setGone(R.id.item_banner, true)
            // The video icon stays visible only when diaryType equals "video".
            holder.setText(R.id.tv_title, item.diaryTitle)
                    .setText(R.id.tv_name, item.nickName)
                    .setGone(R.id.iv_video, "video" != item.diaryType)
            // An empty or null followStatus shows the formatted read count with the 阅读 suffix; any
            // other value replaces the count with the follow status text.
            if (TextUtils.isEmpty(item.followStatus)) {
                holder.setGone(R.id.tv_desc, true)
                        .setGone(R.id.tv_number, false)
                        .setText(R.id.tv_number, CommunityUtils.getFormatViews(item.view) + " 阅读")
            } else {
                holder.setGone(R.id.tv_desc, false)
                        .setGone(R.id.tv_number, true)
                        .setText(R.id.tv_desc, item.followStatus)
            }
            ImageUtils.loadImageWithCircle(context, item.avatarUrl, holder.getView(R.id.iv_head))
            // A null coverPic skips all cover work, so the image view keeps whatever height and
            // picture the recycled row last had.
            setCoverPic(holder.getView(R.id.iv_pic), item.coverPic)


            // The item is stored as the row's tag, and a tap opens the item's scheme through
            // SchemeUtils.
            holder.itemView.setTag(item)
            holder.itemView.setOnClickListener {
                SchemeUtils.startIntent(context, item.scheme)
            }

            // A null tag list leaves the prime tag hidden from the reset above; any number of
            // "delicate" entries has the same effect as one.
            item.diaryIdentityTag?.let {
                for (value in it) {
                    if (value == "delicate") {
                        holder.itemView.findViewById<ImageView>(R.id.prime_tag).visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setCoverPic(imageView: ImageView, data: CommunListBean.SolutedPicModel?) {
        if (data != null) {
            //根据屏幕宽度等比例缩放高度
            var contentWidth = DisplayUtils.getScreenWidth(context as Activity?) - DisplayUtils.dp2px(30f)
            contentWidth = (contentWidth / 2).toInt()
            // CommunityUtils derives the height from the column width and the picture's high and
            // width. The result is written into the existing layout params before the image loads.
            val coverHeight = CommunityUtils.getCoverHeight(contentWidth, data.high, data.width)
            imageView.layoutParams.height = coverHeight

            // The source width picks which resolution entry to load; a width of exactly 400 takes
            // the "20000" branch.
            if (data.width > 400) {
                val pic400 = data.resolution.get("400")
                ImageUtils.loadCacheImage(context, pic400, imageView)
            } else {
                val originalPic = data.resolution.get("20000")
                ImageUtils.loadCacheImage(context, originalPic, imageView)
            }

        }
    }

    /**
     * Configures one carousel view and records its list in adList. Because the height is set
     * before the empty check, even a hidden banner keeps the computed height.
     */
    private fun initBanner(list: List<AdvertisementBean>?, bannerView: Banner<AdvertisementBean, CommunityBannerAdapter>) {
        adList = list
        var contentWidth = DisplayUtils.getScreenWidth(bannerView.context as Activity?) - DisplayUtils.dp2px(30f)
        contentWidth = (contentWidth / 2).toInt()
        // The banner is one and a half column widths tall: with the 495 px column from the cover
        // example, (495 * 1.5).toInt() gives 742 px.
        bannerView.layoutParams.height = (contentWidth * 1.5).toInt()

        // A null or empty list hides the banner and skips all adapter, indicator and listener
        // setup.
        if (list == null || list.isEmpty()) {
            bannerView.visibility = View.GONE
            return
        }
        bannerView.visibility = View.VISIBLE
        // A new CommunityBannerAdapter is created on every bind, so the slides always come from
        // the list passed in.
        bannerView.setAdapter(CommunityBannerAdapter(bannerView.context, list))
        bannerView.setIntercept(false)
        // The indicator is cast back to BannerIndicator to turn off its default selection.
        // Unselected dots are 4 dp wide and high in translucent white, and the selected dot uses
        // color_white.
        bannerView.setIndicator(BannerIndicator(bannerView.context))
        (bannerView.indicator as BannerIndicator)?.isSelectDefault(false)
        bannerView.setDelayTime(5000)
        bannerView.setBannerRound(DisplayUtils.dp2px(8f).toFloat())
        bannerView.setIndicatorNormalColor(Color.parseColor("#52ffffff"))
        bannerView.setIndicatorNormalWidth(DisplayUtils.dp2px(4f))
        bannerView.setIndicatorHeight(DisplayUtils.dp2px(4f))
        bannerView.setIndicatorSelectedColor(bannerView.resources.getColor(R.color.color_white))


        // A tap sends two analytics events with the same payload (ad id, schema, position as a
        // string and isReferParams "true") and then opens the ad's schema.
        bannerView.setOnBannerListener { data, position ->
            val bean: AdvertisementBean = data as AdvertisementBean
            DCUtils.onEvent("011000200010015", HashMap<String, Any>().apply {
                put("sourceId", bean.advertisementId)
                put("schema", bean.schema)
                put("position", position.toString())
                put("isReferParams", "true")
            })
            //advertisement 轮播图点击
            DCUtils.onEvent("011001600200003", HashMap<String, Any>().apply {
                put("sourceId", bean.advertisementId)
                put("schema", bean.schema)
                put("position", position.toString())
                put("isReferParams", "true")
            })

            SchemeUtils.startIntent(bannerView.context, bean.schema)
        }
        bannerView.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // When a page other than showPosition is selected, an end-type event built from the
            // previously shown position and then a start-type event for the new position are sent, and
            // showPosition is updated. Reselecting the same page sends only the start event. Since
            // showPosition starts at 0, a first selection of page 0 counts as the same page.
            override fun onPageSelected(position: Int) {
                if (canSend) {
                    // 判断 尽量不频繁上传
                    if (showPosition != position) {
                        val endPosition = showPosition
                        showPosition = position

                        //advertisement 轮播图页面 end
                        DCUtils.onEvent(DCEvent.eventId + "001600200001", HashMap<String, Any>().apply {
                            // schema and sourceId are added only when the ad at this position has
                            // non-null values for them; type and position are always present.
                            list.getOrNull(endPosition)?.schema?.let { put("schema", it) }
                            put("type", DCUtils.endType)
                            put("position", endPosition.toString())
                            list.getOrNull(endPosition)?.advertisementId?.let { put("sourceId", it) }
                        })

                        //advertisement 轮播图页面 开始
                        DCUtils.onEvent(DCEvent.eventId + "001600200001", HashMap<String, Any>().apply {
                            list.getOrNull(position)?.schema?.let { put("schema", it) }
                            put("type", DCUtils.startType)
                            put("position", position.toString())
                            list.getOrNull(position)?.advertisementId?.let { put("sourceId", it) }
                        })
                    } else {
                        //advertisement 轮播图页面 开始
                        DCUtils.onEvent(DCEvent.eventId + "001600200001", HashMap<String, Any>().apply {
                            list.getOrNull(position)?.schema?.let { put("schema", it) }
                            put("type", DCUtils.startType)
                            put("position", position.toString())
                            list.getOrNull(position)?.advertisementId?.let { put("sourceId", it) }
                        })
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

}
