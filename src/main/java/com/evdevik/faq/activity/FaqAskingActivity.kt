/*
 * Lets a patient write a question, choose a cancer category, attach up to nine pictures and submit
 * it, either as a new topic or as a follow-up to the topicId passed in the intent. Every presenter
 * request carries a numeric type code, and onSuccess dispatches on it. The codes chain: type 2
 * chooses between a remaining balance, a card payment (3) or a paid order (4), and 4 then requests
 * a coupon count (5). The isNeedPay and orderBean fields are filled along that chain and decide
 * what submit does. initData runs on every onResume, so returning from the order or identity
 * screens recomputes the pricing.
 */
package com.evdevik.faq.activity

import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.faq.FaqBalanceBean
import com.evdevik.base.bean.faq.FaqBestCardBean
import com.evdevik.base.bean.faq.FaqCategoryBean
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.user.CouponListBean
import com.evdevik.base.bean.user.OrderBean
import com.evdevik.base.dialog.CameraDialogNew
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ProductUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.faq.R
import com.evdevik.faq.adapter.FaqAskPicAdapter
import com.evdevik.faq.dialog.CancerAskDialog
import com.evdevik.faq.presenter.FaqPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_faq_asking.*
import java.text.DecimalFormat

@Route(path = "/ModuleFaq/FaqAskingActivity")
class FaqAskingActivity : BaseActivity<FaqPresenter>(), IHttpView {

    private var cancerDialog: CancerAskDialog? = null//癌症筛选Dialog
    private var category: String? = null//提问分类
    /**
     * Set to true only when there is neither a positive balance nor a best card with a cardId. In
     * that case submit opens the order screen instead of sending the question.
     */
    private var isNeedPay = false
    /**
     * Filled by the type 4 response. setCouponCountResult and the type 5 request read the first
     * entry of its skuModels.
     */
    private var orderBean: OrderBean? = null//订单详情
    private var topicId: String? = null//续提问的
    /**
     * The confirmation dialog appears only the first time the switch is turned off. Later toggles
     * change the switch without asking.
     */
    private var isFirstClose = true//第一次关闭授权病历提示
    private var adapter: FaqAskPicAdapter? = null

    override fun getTCName(): String {
        return DCEvent.Faq.asking
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faq_asking
    }

    override fun initView() {
        topicId = intent.getStringExtra("topicId")//续提问的topicId

        title_view.setTitle("提问")
        title_view.setLeftImageViewVisibility(View.GONE)
        title_view.setRightText("取消", object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                finish()
            }
        })
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length for up to 200 characters. For any longer
                // text it shows 0/200.
                if ((s?.length ?: 0) <= 200) {
                    tv_sum.text = "${s?.length}/200"
                } else {
                    tv_sum.text = "0/200"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // When no category is passed, initData fetches the category list and takes the one marked
        // as selected.
        category = intent.getStringExtra("category")
        tv_cancer.text = category
        // Only turning the switch off is handled here. Cancel sets it back on, which re-enters
        // this listener with isChecked true and does nothing. Confirm keeps it off.
        cb_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                if (isFirstClose) {
                    isFirstClose = false
                    val dialog = CommDialog.Builder(this@FaqAskingActivity)
                            .setTitle("提示")
                            .setContent("授权病历可以帮助医生更好的解答问题,是否关闭")
                            .setConfirm("确认", object : OnMultiClickListener() {
                                override fun onMultiClick(v: View?) {
                                    cb_switch.isChecked = false
                                }
                            })
                            .setCancel("取消", object : OnMultiClickListener() {
                                override fun onMultiClick(v: View?) {
                                    cb_switch.isChecked = true
                                }
                            }).create()
                    dialog.show()
                }
            }
        }

        adapter = FaqAskPicAdapter()
        // Pictures are laid out four per row.
        recycler_pic.layoutManager = GridLayoutManager(this, 4)
        recycler_pic.adapter = adapter

        rl_camera.setOnClickListener(clickListener)//选择拍照
        rl_folder.setOnClickListener(clickListener)//选择图库
        ll_submit.setOnClickListener(clickListener)//提交

        rl_cancer.setOnClickListener(clickListener)//选择问题所属癌种
        // A follow-up keeps its category fixed and hides the record-authorization switch, whose
        // value is only sent when creating a topic.
        if (TextUtils.isEmpty(topicId)) {//续提问进来的就不让你换分类啦
            rl_cancer.isClickable = true
            tv_cancer.setTextColor(resources.getColor(R.color.color_2969a3))
            ll_switch.visibility = View.VISIBLE
        } else {
            rl_cancer.isClickable = false
            tv_cancer.setTextColor(resources.getColor(R.color.color_767676))
            ll_switch.visibility = View.GONE
        }

        // A choice here updates only the label. submit reads the category from tv_cancer, not from
        // the category field.
        cancerDialog = CancerAskDialog(this, object : CancerAskDialog.OnCancerChooseListener {
            override fun onChoose(str: String?) {
                tv_cancer.text = str
            }
        })
    }

    override fun initData() {
        if (TextUtils.isEmpty(category)) {
            // Type 1 fills the category dialog and picks the default category.
            mPresenter.getFaqCategoryList(1)//获取提问分类的列表
        }
        // Type 2 starts the balance, card and order chain handled in onSuccess.
        mPresenter.getBestCard(this, "P0002", 2)//获取最优卡券，并判断是否需要跳转支付页面
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // If several beans are marked selected, the last one wins. A null list leaves
                // category unchanged, but the dialog still receives it.
                val faqCategoryBeans = result?.data as MutableList<FaqCategoryBean>?
                if (faqCategoryBeans != null) {
                    for (bean in faqCategoryBeans) {//获取当前设置为选中的分类
                        if (bean.isSelect) {
                            category = bean.category
                        }
                    }
                }
                cancerDialog?.setData(faqCategoryBeans)
                tv_cancer.text = category//动态设置当前的分类
            }
            2 -> {//检测是否有余额和付费信息
                // A positive balance means the question is free. The button then shows a 20sp "提问"
                // over both characters, hides the price line and shows the remaining count.
                val data = result?.data as JSONObject?
                if (data != null) {
                    var balanceBean: FaqBalanceBean? = null
                    if (data.getJSONObject("balance") != null) {
                        val jsonObject = data.getJSONObject("balance")
                        balanceBean = JSON.parseObject(jsonObject?.toJSONString(), FaqBalanceBean::class.java)
                    }

                    if (balanceBean != null && balanceBean.balance > 0) {
                        isNeedPay = false

                        val span = SpannableStringBuilder("提问")
                        span.setSpan(AbsoluteSizeSpan(DisplayUtils.sp2px(20f)), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        tv_submit_top.text = span
                        tv_submit_bottom.visibility = View.GONE

                        tv_hint.text = "您还有" + balanceBean?.balance + "次提问机会"
                        tv_hint.visibility = View.VISIBLE
                    } else {
                        // Without balance, a best card with a non-empty cardId is used through
                        // type 3. Otherwise the question must be paid, and the product detail is
                        // fetched as type 4.
                        var bestCardBean = if (data.getJSONObject("bestCard") != null) {
                            val jsonObject = data.getJSONObject("bestCard")
                            JSON.parseObject(jsonObject?.toJSONString(), FaqBestCardBean::class.java)
                        } else {
                            null
                        }
                        if (bestCardBean != null && !TextUtils.isEmpty(bestCardBean.cardId)) {
                            mPresenter.getUserCardPay(this, bestCardBean.cardId, "P0002", bestCardBean.skuId, 3)
                        } else {
                            isNeedPay = true
                            tv_hint.visibility = View.GONE
                            mPresenter.getProductDetail("P0002", 4)
                        }
                    }
                }
            }
            3 -> {//使用卡券进行支付
                // Only a positive balance after the card payment clears isNeedPay. A zero balance
                // just hides the hint and leaves isNeedPay as it was.
                val balanceBean = result?.data as FaqBalanceBean?
                if (balanceBean != null) {
                    if (balanceBean.balance > 0) {
                        isNeedPay = false
                        tv_submit_top.text = "提交"
                        tv_hint.text = "您还有" + balanceBean.balance + "次提问机会"
                        tv_hint.visibility = View.VISIBLE
                    } else {
                        tv_hint.visibility = View.GONE
                    }
                }
            }
            4 -> {//获取订单信息
                // The coupon count is requested for the first sku's id, and the result arrives as
                // type 5.
                orderBean = result?.data as OrderBean?
                mPresenter.getCouponCount(this, orderBean?.skuModels?.get(0)?.skuId, 5)
            }
            5 -> {
                var couponCountBean = result?.data as CouponListBean.CouponCountBean?
                if (couponCountBean != null) {
                    // Negative counts are passed as 0, so setCouponCountResult always takes one of
                    // its two branches.
                    if (couponCountBean.cnt <= 0) {
                        setCouponCountResult(0, couponCountBean.bestPrice)
                    } else {
                        setCouponCountResult(couponCountBean.cnt, couponCountBean.bestPrice)
                    }
                }
            }
            6 -> {
                // Uploaded pictures are appended after the ones already in the grid.
                val picBeans = result?.data as MutableList<PicBean>?
                if (picBeans != null) {
                    adapter?.addData(picBeans)
                }
            }
            7 -> {//创建问题
                val data = result?.data as JSONObject?
                if (data != null) {
                    // A new topic opens its detail screen using the returned topicId, then this
                    // screen closes.
                    RouterManager.getInstance().openFaqDetailActivity(data.getString("topicId"))
                    finish()
                }
            }
            8 -> {//添加提问
                // A follow-up only closes this screen and opens nothing else.
                finish()
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {

    }

    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.rl_cancer -> {
                    cancerDialog?.show()
                }
                R.id.rl_camera -> {
                    // At most nine pictures are allowed. The camera dialog receives the free
                    // slots, for example 3 when 6 pictures are already present.
                    val itemCount = adapter?.getData()?.size ?: 0
                    if (itemCount >= 9) {
                        ToastManager.getInstance().showToast("最多只能上传9张图片")
                    } else {
                        val count = 9 - (adapter?.getData()?.size ?: 0)
                        val listener = object : OnCameraResultListener {
                            override fun onCameraResult(localMedias: List<LocalMedia>) {
                                // The picked media are uploaded first, and the resulting PicBeans
                                // come back through type 6.
                                mPresenter.uploadFaqPic(this@FaqAskingActivity, localMedias, 6)
                            }
                        }
                        val dialog = CameraDialogNew(this@FaqAskingActivity, count, listener, 500)
                        dialog.show()
                    }
                }
                R.id.rl_folder -> {
                    var picCount = adapter?.getData()?.size ?: 0
                    if (picCount >= 9) {
                        ToastManager.getInstance().showToast("最多只能上传9张图片")
                    } else {
                        // The record folder picker also gets the free slots. A null result adds an
                        // empty list.
                        RouterManager.getInstance().openRecordFoldActivity(9 - picCount) {
                            adapter?.addData(it as MutableList<PicBean>? ?: mutableListOf<PicBean>())
                        }
                    }
                }
                R.id.ll_submit -> {
                    // submit runs only inside the callback of the identity check.
                    RouterManager.getInstance().openIdentityAuthActivity { submit() }//点击提交检测是否认证
                }
            }
        }
    }

    private fun submit() {
        if (isNeedPay) {
            // When the order screen reports back, initData reruns, so a completed payment can
            // clear isNeedPay.
            RouterManager.getInstance().openOrderActivity(orderBean) {
                initData()
            }
        } else {
            var content: String? = et_content.text.toString()
            var category: String? = tv_cancer.text.toString()
            // Content needs at least 10 characters. The placeholder "去选择", like an empty label,
            // counts as no category.
            if (TextUtils.isEmpty(content) || (content?.length ?: 0) < 10) {
                ToastManager.getInstance().showToast("提问内容不能少于10个字")
                return
            } else if ("去选择" == category || TextUtils.isEmpty(category)) {
                ToastManager.getInstance().showToast("请先选择分类")
                return
            } else {
                // Picture ids are sent in the adapter's order and may include nulls.
                var picIds = mutableListOf<String>()
                adapter?.getData()?.let {
                    for (bean in it) {
                        picIds.add(bean.picId)
                    }
                }
                if (TextUtils.isEmpty(topicId)) {//创建提问
                    // Creating a topic sends the authorization switch. A follow-up sends topicId
                    // instead.
                    mPresenter.createPatientFaq(this, category, content
                            , cb_switch.isChecked, picIds, 7)
                } else {//追加提问
                    mPresenter.addPatientFaq(this, category, content, topicId, picIds, 8)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pricing and balance are reloaded every time the screen returns to the foreground.
        initData()
    }

    /**
     * 计算接口返回的卡券数量，返回结果，如果没有则显示默认检测接口返回的价格
     *
     */

    private fun setCouponCountResult(count: Int, price: Int) {
        // amount is divided by 100 and shown with two decimals in the no-coupon branch, for
        // example 990 becomes "9.90".
        var format = DecimalFormat("#0.00")
        var amount = (orderBean?.skuModels?.get(0)?.skuPrice ?: 0)
        var chance = orderBean?.skuModels?.get(0)?.productProfile
        // With coupons, the best coupon price is subtracted from the sku price. A result of zero
        // or less shows "0.00".
        if (count > 0) {//有卡券可用
            var subPrice = amount - price
            val subPriceStr = if (subPrice > 0) ProductUtils.getFormatPrice(subPrice) else "0.00"
            var str: CharSequence = "￥" + subPriceStr + "元提问（" + chance + "次提问机会）"
            var span = SpannableStringBuilder(str)
            // The 20sp span runs from just after "￥" up to the first dot, enlarging only the
            // integer part, for example "9" in "￥9.90元".
            span.setSpan(AbsoluteSizeSpan(DisplayUtils.sp2px(20f)), 1, str.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tv_submit_top.text = span
            // The second line shows how many deduction coupons can be used.
            tv_submit_bottom.text = "（" + count + "张抵扣券可使用）"
            tv_submit_bottom.visibility = View.VISIBLE
        } else if (count == 0) {//无卡券可用
            var str: CharSequence = "￥" + format.format(amount / 100f) + "  提问" + chance + "次"
            var span = SpannableStringBuilder(str)
            tv_submit_top.text = span
            tv_submit_bottom.visibility = View.GONE
        }
    }

}
