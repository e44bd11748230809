/*
 * Shows one page of a three-page guide: newInstance stores a page index in the arguments bundle,
 * and initView reads it back to pick the matching top and bottom images. The two image arrays are
 * parallel, so entry i of img_tops pairs with entry i of img_bottoms.
 */
package com.evdevik.patient.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.evdevik.base.base.SimpleBaseFragment
import com.evdevik.patient.R

/**
 *  引导页
 */
class GuideFragment : SimpleBaseFragment() {

    companion object {

        /**
         * The index must be 0, 1 or 2 because it indexes the three-entry image arrays in initView;
         * any other value throws there when the view is set up.
         */
        fun newInstance(index: Int): GuideFragment {

            val fragment = GuideFragment()
            val bundle = Bundle()

            bundle.putInt("index", index)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide
    }

    override fun initData() {

    }


    private val img_tops = intArrayOf(R.mipmap.img_guide_1_top, R.mipmap.img_guide_2_top, R.mipmap.img_guide_3_top)

    private val img_bottoms =
            intArrayOf(R.mipmap.img_guide_1_bottom, R.mipmap.img_guide_2_bottom, R.mipmap.img_guide_3_bottom)

    override fun initView(view: View?) {
        val index: Int? = arguments?.getInt("index")

        getView()!!.findViewById<ImageView>(R.id.iv_top).setImageResource(img_tops[index!!])
        getView()!!.findViewById<ImageView>(R.id.iv_bottom).setImageResource(img_bottoms[index!!])
    }


}
