/*
 * Shows a three-column grid of phone brands and gates each brand behind a membership check. For a
 * member, the brand code is posted to the server, and a status of 1 opens StrategyActivity with
 * the returned title and links. Otherwise a membership popup offers three plans, and its purchase
 * button opens a bottom payment sheet. That sheet's listeners lead to requestConfig, which sends
 * the order to requestOrder or payItem. The plan fields mId, mMoney and mTime, plus vipDataBean
 * from start() and config from requestConfig, are shared state that must be filled before the
 * payment methods read them.
 */
package com.zaltelio.dingwei.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.bean.ConfigBean
import com.zaltelio.dingwei.bean.PayDataBean
import com.zaltelio.dingwei.bean.PayItem
import com.zaltelio.dingwei.bean.PublicBean
import com.zaltelio.dingwei.bean.StrategyBean
import com.zaltelio.dingwei.bean.VipListResponse
import com.zaltelio.dingwei.bean.WeChatBean
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.agreement.VipAgreementActivity
import com.zaltelio.dingwei.ui.activity.strategy.StrategyActivity
import com.zaltelio.dingwei.ui.adapter.BrandAdapter
import com.zaltelio.dingwei.ui.adapter.VipRightsAdapter
import com.zaltelio.dingwei.ui.view.CustomPopWindow
import com.zaltelio.dingwei.utils.APKVersionCodeUtils
import com.zaltelio.dingwei.utils.KeyBoardUtils
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.MD5Utils
import com.zaltelio.dingwei.utils.MacUtil
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.StringUtil
import com.zaltelio.dingwei.utils.click
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Payment and popup state lives in fields because the popup row listeners write the chosen plan
 * while later network callbacks read it.
 */
class BrandActivity : BaseActivity() {
    private val rightsList = ArrayList<PublicBean>()
    private lateinit var popview: View
    private lateinit var mPopupWindow: PopupWindow
    private var memberList = listOf<VipListResponse.DataBean>()
    lateinit var vipDataBean: PayDataBean
    lateinit var config: ConfigBean
    /**
     * Plan defaults; they match the values the first price row falls back to when the plan list is
     * empty, so buying before requestVipList returns still sends plan 10 at "30" for 90 days.
     */
    private var mId = 10
    var mMoney = "30"
    private var mTime = 90
    /**
     * Request codes compared against requestCode in onActivityResult: UNION_CODE leads to the
     * pay_result dialog and PAY_CODE to the OrderInfo handling.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = 100
    /**
     * Used as Message.what when executePay posts an Alipay result, and checked again in mHandler
     * so that only those messages are handled.
     */
    private var SDK_PAY_FLAG = 0

    // 处理支付宝支付结果
    private val mHandler = object : Handler() {
        // Because the Handler is created with the activity, it runs on the thread that built the
        // activity, so the toasts from executePay's worker thread are shown there. The result
        // map's "resultStatus" must equal the string "9000" to count as success; every other
        // value, including a missing key, shows the failure toast.
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                val result = msg.obj as Map<*, *>
                if (result["resultStatus"] == "9000") {
                    showToastSuccess(this@BrandActivity, "支付成功")
                } else {
                    showToastFailure(this@BrandActivity, "支付失败")
                }
            }
        }
    }

    /**
     * Brand grid data; each entry's content string is the code sent by intentStrategy when its
     * cell is tapped.
     */
    private val mList = ArrayList<PublicBean>()

    override fun layoutId(): Int {
        return R.layout.activity_brand
    }

    /**
     * Adds eighteen brand entries in grid order, so an adapter position maps straight to an mList
     * index in the click listener.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.brand_1,"vivo"))
        mList.add(PublicBean(R.drawable.brand_2,"huawei"))
        mList.add(PublicBean(R.drawable.brand_3,"mi"))
        mList.add(PublicBean(R.drawable.brand_4,"oppo"))
        mList.add(PublicBean(R.drawable.brand_5,"iPhone"))
        mList.add(PublicBean(R.drawable.brand_6,"zte"))
        mList.add(PublicBean(R.drawable.brand_7,"meizu"))
        mList.add(PublicBean(R.drawable.brand_8,"oneplus"))
        mList.add(PublicBean(R.drawable.brand_9,"lenovo"))
        mList.add(PublicBean(R.drawable.brand_10,"smartisan"))
        mList.add(PublicBean(R.drawable.brand_11,"gionee"))
        mList.add(PublicBean(R.drawable.brand_12,"hisense"))
        mList.add(PublicBean(R.drawable.brand_13,"Samsung"))
        mList.add(PublicBean(R.drawable.brand_14,"Sony"))
        mList.add(PublicBean(R.drawable.brand_15,"Nokia"))
        mList.add(PublicBean(R.drawable.brand_16,"360"))
        mList.add(PublicBean(R.drawable.brand_17,"BlackBerry"))
        mList.add(PublicBean(R.drawable.brand_18,"LG"))
    }

    override fun initView() {

        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.black_back
            )
        )
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            ))
        findViewById<TextView>(R.id.toolbar_title)?.text = "选择手机品牌"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            ))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click{onBackPressed()}
        // Three columns, so the eighteen brands fill six rows.
        findViewById<RecyclerView>(R.id.brand_rv)!!.layoutManager = GridLayoutManager(this, 3)
        val mAdapter = BrandAdapter()
        mAdapter.setList(mList)
        findViewById<RecyclerView>(R.id.brand_rv)!!.adapter = mAdapter
        // The adapter position indexes mList directly, which holds because the same list was
        // passed to setList.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.d("test","click position" + position)
            // A false return from operateLock drops the click, so repeated taps don't start
            // several requests or popups.
            if(!operateLock.doing(view)){
                return@setOnItemClickListener
            }
            // Members go straight to the brand lookup; others get the plan popup, with the
            // background dimmed to half alpha until the popup's dismiss listener restores it.
            if (isMember()) {
                intentStrategy(mList[position].content)
            } else {
                mPopupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0)
                bgAlpha(0.5f)
            }
        }
        // Builds popview and mPopupWindow. Both are lateinit, and the click listener above and
        // requestVipList's callback rely on this having run first.
        setPopWindow()
    }

    /**
     * Payment channel data is fetched once here, while the plan list is fetched again on every
     * resume.
     */
    override fun start() {
        requestData()
    }

    /**
     * Membership and plan prices are refreshed on each resume, so a purchase made in another
     * screen shows up on return.
     */
    override fun onResume() {
        super.onResume()
        requestMember()
        requestVipList()
        hideLoading()
    }

    /**
     * Posts the tapped brand code with the token. Only a response with status 1 opens
     * StrategyActivity with title, url and yurl extras; other statuses and errors are only logged.
     */
    private fun intentStrategy(content: String) {
        // Without a token nothing is sent and the tap has no visible effect.
        if (SaveUtil.token != null) {
            val json = JSONObject()
            json.put("code", content)
            json.put("token", SaveUtil.token)
            Logger.d("test", "请求验证码登录 json:$json")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestMobileType, json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "请求验证码登录 data:$data")
                        val bean = Gson().fromJson(data.toString(), StrategyBean::class.java)
                        Log.d(TAG, "onSuccess: +++++++++++" + bean.status)
                        if (bean.status == 1) {
                            val intent = Intent(this@BrandActivity, StrategyActivity::class.java)
                            intent.putExtra("title", bean.data.title)
                            intent.putExtra("url", bean.data.url)
                            intent.putExtra("yurl", bean.data.yurl)
                            startActivity(intent)
                        }
                    }

                    override fun onError(meg: String) {
                        Logger.d("test", "请求验证码登录 meg:$meg")
                    }
                }
            )
        }
    }

    /**
     * Loads the payment channel settings into vipDataBean. showPopListView and requestConfig read
     * channel[0], so they need this response to have arrived.
     */
    private fun requestData() {

        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipData, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "支付数据 data:$data")
                    val bean = Gson().fromJson(data.toString(), PayDataBean::class.java)
                    // A null parse result leaves vipDataBean as it was, which is still unset if no
                    // earlier call succeeded.
                    if (bean == null) return
                    vipDataBean = bean
                }

                override fun onError(meg: String) {
                    Logger.d("test", "支付数据 meg:$meg")
                }
            }
        )
    }
    /**
     * Fetches the plan list and writes prices, durations and averages into the three popup rows.
     */
    private fun requestVipList() {

        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 138)
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipList, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "会员列表 data:$data")
                    val response = Gson().fromJson(data.toString(), VipListResponse::class.java)
                    // The indexing below expects at least three entries, one per price row; rows
                    // beyond the third are never shown.
                    if (response.data !== null) {
                        memberList = response.data
                        // Selects the first plan as the current choice, matching lin_price1 being
                        // pre-selected in setPopWindow.
                        mId = memberList[0].id
                        mMoney = memberList[0].money
                        mTime = memberList[0].day_time

                        // Example: a plan with money "30" and day_time 90 fills its row with
                        // StringUtil.ifMoney("30") + "元" and "90天".
                        popview.findViewById<TextView>(R.id.price1_price).text = StringUtil.ifMoney(memberList[0].money)+"元"
                        popview.findViewById<TextView>(R.id.price2_price).text = StringUtil.ifMoney(memberList[1].money)+"元"
                        popview.findViewById<TextView>(R.id.price3_price).text = StringUtil.ifMoney(memberList[2].money)+"元"
                        popview.findViewById<TextView>(R.id.newDay1).text = "${response.data[0].day_time}天"
                        popview.findViewById<TextView>(R.id.newDay2).text = "${response.data[1].day_time}天"
                        popview.findViewById<TextView>(R.id.newDay3).text = "${response.data[2].day_time}天"
                        popview.findViewById<TextView>(R.id.price1_time).text = StringUtil.ifMoney(response.data[0].avg_other)
                        popview.findViewById<TextView>(R.id.price2_time).text = StringUtil.ifMoney(response.data[1].avg_other)
                        popview.findViewById<TextView>(R.id.price3_time).text = StringUtil.ifMoney(response.data[2].avg_other)
                    }
                    Log.d(TAG, "onSuccess: +++++++++++$memberList")
                }

                override fun onError(meg: String) {
                    Logger.d("test", "会员列表 meg:$meg")
                }
            }
        )
    }
    /**
     * Inflates the membership popup, fills its rights grid, and wires the three price rows and the
     * purchase button. It sizes the window to 80% of the screen in each direction and restores
     * background alpha on dismiss.
     */
    private fun setPopWindow() {
        //会员提示弹出窗口
        popview = LayoutInflater.from(this).inflate(R.layout.layout_member, null)
        popview.findViewById<RoundedImageView>(R.id.member_back).setOnClickListener {
            mPopupWindow.dismiss()
        }
        //会员权益集合
        rightsList.clear()
        rightsList.add(PublicBean(R.drawable.img_rights_new1,"手机查找"))
        rightsList.add(PublicBean(R.drawable.img_rights_new2,"一键查询"))
        rightsList.add(PublicBean(R.drawable.img_rights_new3,"免除广告"))
        rightsList.add(PublicBean(R.drawable.img_rights_new4,"专属客服"))
        rightsList.add(PublicBean(R.drawable.img_rights_new5,"个性设置"))
        rightsList.add(PublicBean(R.drawable.img_rights_new6,"超低价格"))

        popview.findViewById<RecyclerView>(R.id.rvRights).layoutManager = GridLayoutManager(this, 3)
        val vipAdapter = VipRightsAdapter()
        vipAdapter.setList(rightsList)
        popview.findViewById<RecyclerView>(R.id.rvRights).adapter = vipAdapter

        mPopupWindow = PopupWindow(popview, WRAP_CONTENT, WRAP_CONTENT)
        popview.findViewById<TextView>(R.id.vip_agreement_new).click {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }
        // Row 1 is selected at build time, matching the default plan fields. Each row listener
        // marks only its own row selected, shows only its own check image, and copies its plan
        // into mId, mMoney and mTime.
        popview.findViewById<LinearLayout>(R.id.lin_price1).setSelected(true)
        popview.findViewById<LinearLayout>(R.id.lin_price1).setOnClickListener {
            popview.findViewById<LinearLayout>(R.id.lin_price1).setSelected(true)
            popview.findViewById<LinearLayout>(R.id.lin_price2).setSelected(false)
            popview.findViewById<LinearLayout>(R.id.lin_price3).setSelected(false)
            popview.findViewById<ImageView>(R.id.newSelect1).visibility = View.VISIBLE
            popview.findViewById<ImageView>(R.id.newSelect2).visibility = View.INVISIBLE
            popview.findViewById<ImageView>(R.id.newSelect3).visibility = View.INVISIBLE
            // With no plan list yet, each row uses built-in values: row 1 is 10/"30"/90, row 2 is
            // 11/"40"/180 and row 3 is 12/"50"/360.
            if (memberList.size==0) {
                mId = 10
                mMoney = "30"
                mTime = 90
            } else {
                mId = memberList[0].id
                mMoney = memberList[0].money
                mTime = memberList[0].day_time
            }
        }
        popview.findViewById<LinearLayout>(R.id.lin_price2).setOnClickListener {
            popview.findViewById<LinearLayout>(R.id.lin_price1).setSelected(false)
            popview.findViewById<LinearLayout>(R.id.lin_price2).setSelected(true)
            popview.findViewById<LinearLayout>(R.id.lin_price3).setSelected(false)
            popview.findViewById<ImageView>(R.id.newSelect1).visibility = View.INVISIBLE
            popview.findViewById<ImageView>(R.id.newSelect2).visibility = View.VISIBLE
            popview.findViewById<ImageView>(R.id.newSelect3).visibility = View.INVISIBLE
            if (memberList.size==0) {
                mId = 11
                mMoney = "40"
                mTime = 180
            } else {
                mId = memberList[1].id
                mMoney = memberList[1].money
                mTime = memberList[1].day_time
            }
        }
        popview.findViewById<LinearLayout>(R.id.lin_price3).setOnClickListener {
            popview.findViewById<LinearLayout>(R.id.lin_price1).setSelected(false)
            popview.findViewById<LinearLayout>(R.id.lin_price2).setSelected(false)
            popview.findViewById<LinearLayout>(R.id.lin_price3).setSelected(true)
            popview.findViewById<ImageView>(R.id.newSelect1).visibility = View.INVISIBLE
            popview.findViewById<ImageView>(R.id.newSelect2).visibility = View.INVISIBLE
            popview.findViewById<ImageView>(R.id.newSelect3).visibility = View.VISIBLE
            if (memberList.size==0) {
                mId = 12
                mMoney = "50"
                mTime = 360
            } else {
                mId = memberList[2].id
                mMoney = memberList[2].money
                mTime = memberList[2].day_time
            }
        }
        // Gated like the brand click so that a double tap doesn't open two payment sheets.
        popview.findViewById<Button>(R.id.btn_purchase).setOnClickListener {
            if (!operateLock.doing(it)) {
                return@setOnClickListener
            }
            showPopListView()
        }
        mPopupWindow.setFocusable(true) // 使其聚集
        // Example: on a 1080×2340 display the popup is 864 wide and 1872 high, since the multiply
        // happens before the integer divide.
        mPopupWindow.setWidth(windowManager.defaultDisplay.width*8/10)
        mPopupWindow.setHeight(windowManager.defaultDisplay.height*8/10)
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED)
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mPopupWindow.setTouchable(true) // 设置popupwindow可点击
        mPopupWindow.setOutsideTouchable(true) // 设置popupwindow外部可点击
        mPopupWindow.animationStyle = R.style.leftAnd //设置popupwindow的动画
        //关闭后恢复背景亮度
        mPopupWindow.setOnDismissListener { bgAlpha(1f) }
        if (mPopupWindow.isShowing) mPopupWindow.dismiss()
    }

    /**
     * Builds the bottom payment sheet for the current plan. It decides which channels to show and
     * the default channel from vipDataBean.channel[0], then hands the shared payType to the row
     * and confirm listeners. Needs vipDataBean to be loaded.
     */
    private fun showPopListView() {
        bgAlpha(0.5f)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        val view = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        // Payment choice codes: 1 is WeChat, 2 is Alipay and 3 means no channel. The blocks below
        // overwrite this value, and the row listeners share and update it, so the pay button
        // reads the most recent choice.
        val payType = Ref.IntRef()
        payType.element = 3
        // mTime is the duration of the plan last picked in the membership popup.
        contentView.findViewById<TextView>(R.id.op_time).text = "${mTime}天会员"
        Log.d(TAG, "showPopListView: +++++++++++++++"+vipDataBean.channel[0].discount)
        // The discount is compared as an exact string, so only the literal "0.00" hides the
        // reduction badge and the struck-through original price.
        if(vipDataBean.channel[0].discount=="0.00")
        {
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE

            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        }else{
            contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE

            contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }
        contentView.findViewById<TextView>(R.id.op_pay_reduction).setText("立减"+vipDataBean.channel[0].discount+'元')
        contentView.findViewById<TextView>(R.id.op_original_price).setText("¥"+StringUtil.ifMoney(mMoney))
        contentView.findViewById<TextView>(R.id.op_original_price).paint.setAntiAlias(true);//抗锯齿

        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        // Half of the display height becomes the sheet height; for example, 2340 gives 1170.
        val deviceHeight = window.windowManager.defaultDisplay.height

        //处理popWindow 显示内容
        val popWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (deviceHeight * 0.5).toInt()
            )
            .setOnDissmissListener { bgAlpha(1f) }.setAnimationStyle(R.style.PopAnimation)
            .create()
            .showAtLocation(
                view,
                Gravity.BOTTOM, 0, 0
            )
        // The WeChat block runs first and hides the original price. When Alipay is also enabled,
        // the block below shows it again and overrides the default, so Alipay wins when both flags
        // are 1.
        if (vipDataBean.channel[0].is_pay_wx!=null && vipDataBean.channel[0].is_pay_wx == 1) {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        } else {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility =
                View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
        }
        // Alipay branch: the displayed price subtracts the channel discount. For example, mMoney
        // "30" and discount "5.00" give 25.0, so the button reads "支付宝支付：" +
        // StringUtil.ifMoney("25.0") + "元".
        if (vipDataBean.channel[0].is_pay_ali!=null && vipDataBean.channel[0].is_pay_ali == 1) {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
            if(vipDataBean.channel[0].discount=="0.00")
            {
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE

                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
            }else{
                contentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE

                contentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
            }
            val price: Double =
                mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            contentView.findViewById<Button>(R.id.op_button)
                .setText("支付宝支付：" + StringUtil.ifMoney(price.toString()) + "元")
            contentView.findViewById<TextView>(R.id.op_price)
                .setText(StringUtil.ifMoney(price.toString()))
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            payType.element = 2
        } else {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            if (vipDataBean.channel[0].is_pay_wx!=null && vipDataBean.channel[0].is_pay_wx == 1) {
                contentView.findViewById<Button>(R.id.op_button)
                    .setText("微信支付：" + StringUtil.ifMoney(mMoney) + "元")
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true

                contentView.findViewById<TextView>(R.id.op_price)
                    .setText(StringUtil.ifMoney(mMoney))
                payType.element = 1
            } else {
                // With neither channel enabled the button stays clickable, and `payType` 3 ends in
                // the "paused" toast in `requestConfig`.
                contentView.findViewById<Button>(R.id.op_button).setText("暂停支付业务")
                payType.element = 3
            }
        }
        // The listeners share payType's IntRef, so a channel row tap changes what the confirm
        // listener later reads.
        contentView.findViewById<LinearLayout>(R.id.op_pay_close).click(PopDismissListener(popWindow, this))
        contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).click(PopAliPaySelectListener(contentView, this, payType))
        contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click(PopWeChatSelectListener(contentView, this, payType))
        val button = contentView.findViewById<Button>(R.id.op_button)
        button?.click(PopConfirmListener(popWindow, this, payType))
    }

    /**
     * `payType` picks the branch and `type` is the chosen channel's pay code. `config` is only
     * replaced when the response parses; otherwise the earlier value is kept, and it is still unset
     * on the first call.
     */
    fun requestConfig(
        payType: Int,
        type: String
    ) {
        // The loading indicator is hidden in both callbacks; payItem hides it again when it runs.
        showLoading(this)
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("type", type)
        Logger.d("test", "配置信息 json:$json")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestConfig, json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "配置信息+++++ data:$data")
                    val bean = Gson().fromJson(data.toString(), ConfigBean::class.java)
                    hideLoading()
                    if (bean != null) config = bean
                    // The order route depends on the channel's merchant code: "primeval" for
                    // WeChat, and "primeval" or "alipay" for Alipay, go to requestOrder. Any other
                    // code goes to payItem, which passes the code on as merchant_type.
                    when (payType) {
                        1 -> {
                            // Both routes pass mId, so the plan sent is the one last picked in the
                            // popup or set by requestVipList.
                            if (vipDataBean.channel[0].pay_wx == "primeval") {
                                requestOrder(mId, vipDataBean.channel[0].pay_wx, payType)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_wx, payType)
                            }
                        }
                        2 -> {
                            if (vipDataBean.channel[0].pay_ali == "primeval") {
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payType)
                            } else if (vipDataBean.channel[0].pay_ali == "alipay") {
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payType)
                            } else {
                                payItem(mId, vipDataBean.channel[0].pay_ali, payType)
                            }
                        }
                        else -> {
                            showToastFailure( this@BrandActivity,"已暂停支付业务")
                        }
                    }
                }

                override fun onError(meg: String) {
                    hideLoading()
                }

            }
        )
    }

    /**
     * Sends an order request with device identifiers to the payItem endpoint; PayItemCallback
     * receives the channel code and payType to handle the reply.
     */
    private fun payItem(levelId: Int, code: String?, payType: Int) {
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        // Terminal string layout is IMEI_MAC/serial_pseudoID; for example, parts a, b, c and d
        // give "a_b/c_d".
        json.put(
            "terminal_info",
            MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID()
        )
        json.put("level_id", levelId)
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestPayItem, json.toString(), PayItemCallback(code, this, payType))
    }
    /**
     * Builds the cashier JSON from the server order plus the stored config and passes it to
     * PayUtil.CashierPay. config must already be set, which requestConfig does before routing.
     */
    fun paymentInformation(data: PayItem.Data) {
        val data_ter = JSONObject()
        // Any exception thrown in this block, including reading an unset config, skips the
        // remaining fields. CashierPay below still runs with whatever fields were added before the
        // throw.
        try {
            data_ter.put("version", data.version)
            data_ter.put("sign_type", "MD5")
            data_ter.put("mer_no", data.mer_no)
            data_ter.put("mer_key", data.mer_key)
            data_ter.put("mer_order_no", data.mer_order_no)
            data_ter.put("create_time", data.create_time)
            data_ter.put("expire_time", data.expire_time)
            data_ter.put("order_amt", data.order_amt)
            data_ter.put("notify_url", data.notify_url)
            data_ter.put("return_url", data.return_url)
            data_ter.put("create_ip", data.create_ip)
            data_ter.put("goods_name", data.goods_name)
            data_ter.put("store_id", data.store_id)
            data_ter.put("product_code", data.product_code)

            data_ter.put("clear_cycle", data.clear_cycle)

            val pay_extra = JSONObject()
            // The order's own pay_extra value is stored here, while the config values go into the
            // local pay_extra object.
            data_ter.put("pay_extra", data.pay_extra)
            pay_extra.put("mer_app_id", config.mer_app_id)
            pay_extra.put("openid", config.openid)
            pay_extra.put("buyer_id", config.buyer_id)
            pay_extra.put("wx_app_id", config.wx_app_id)
            pay_extra.put("gh_ori_id", config.gh_ori_id)
            pay_extra.put("path_url",  config.path_url)
            pay_extra.put("miniProgramType", config.miniProgramType)
            data_ter.put("accsplit_flag", config.accsplit_flag)
            data_ter.put("jump_scheme", config.jump_scheme)
            data_ter.put("activity_no", config.activity_no)
            data_ter.put("benefit_amount", config.benefit_amount)

            // 如果参数的值为空不参与签名；签名的时候所有参数为按照key的值来进行排序；
            val map: MutableMap<String, String> = java.util.HashMap()
            // getString throws JSONException when a key is absent. JSONObject.put with a null
            // value removes the key, so a null field here jumps to the catch.
            map["version"] = data_ter.getString("version")
            map["mer_no"] = data_ter.getString("mer_no")
            map["mer_key"] = data_ter.getString("mer_key")
            map["mer_order_no"] = data_ter.getString("mer_order_no")
            map["create_time"] = data_ter.getString("create_time")
            map["order_amt"] = data_ter.getString("order_amt")
            map["notify_url"] = data_ter.getString("notify_url")
            map["create_ip"] = data_ter.getString("create_ip")
            map["store_id"] = data_ter.getString("store_id")
            map["pay_extra"] = data_ter.getString("pay_extra")
            map["accsplit_flag"] = data_ter.getString("accsplit_flag")
            map["sign_type"] = data_ter.getString("sign_type")
            // optString lets these two keys join the map only when they are present and non-empty.
            if (!TextUtils.isEmpty(data_ter.optString("activity_no"))) {
                map["activity_no"] = data_ter.getString("activity_no")
            }
            if (!TextUtils.isEmpty(data_ter.optString("benefit_amount"))) {
                map["benefit_amount"] = data_ter.getString("benefit_amount")
            }
            // Entries are joined in the order MD5Utils.sortMap returns them. For example, pairs
            // a=1 and b=2 in that order build "a=1&b=2&key=".
            val list = MD5Utils.sortMap(map)
            val stringBuilder = StringBuilder()
            for ((key, value) in list) {
                stringBuilder.append(key).append("=").append(value).append("&")
            }
            stringBuilder
                .append("key")
                .append("=")
            // The signature sent is the one supplied by the server order in data.sign.
            data_ter.put("sign", data.sign)
        } catch (e: Exception) {
            e.stackTrace
        }
        // Runs after the try/catch whatever happened inside it. Its result comes back through
        // onActivityResult under PAY_CODE.
        PayUtil.CashierPay(this, data_ter.toString())
    }

    /**
     * Sends a server-prepared WeChat pay request. When the installed WeChat reports an API level
     * below PAY_SUPPORTED_SDK_INT, nothing is sent and nothing is shown.
     */
    fun wxPay(wechatInfo: WeChatBean) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, wechatInfo.data.appId, false)
        val isPaySupported = api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
        if (isPaySupported) {
            try {
                val request = PayReq()
                request.appId = wechatInfo.data.appId
                request.partnerId = wechatInfo.data.partnerId
                request.prepayId = wechatInfo.data.prepayId
                request.nonceStr = wechatInfo.data.nonceStr
                request.timeStamp = wechatInfo.data.timeStamp
                request.packageValue = wechatInfo.data.packageValue
                request.sign = wechatInfo.data.sign
                // extData is a fixed marker string that the SDK carries with the request.
                request.extData = "app data"
                showToastSuccess(this, "正在为你调起支付")
                api.sendReq(request)
            } catch (e:Exception) {
                showToastFailure(this, "异常：${e.message}")
            }
        }
    }
    /**
     * Starts the Alipay SDK with a signed order string and reports the result through mHandler.
     */
    fun executePay(signInfo: String) {
        // PayTask.payV2 blocks until the user finishes paying, so it runs on a new thread, and the
        // result map is posted back as a Message.
        val thread = Thread {
            // 构造PayTask 对象
            val alipay = PayTask(this)

            // 调用支付接口，获取支付结果
            val result = alipay.payV2(signInfo, true)
            val message = Message()
            message.what = SDK_PAY_FLAG
            message.obj = result
            mHandler.sendMessage(message)
        }

        // 必须异步调用
        thread.start()
    }

    /**
     * Opens a WeChat mini program to complete a PayUtil cashier order, using the app id, original
     * id, path and type from OrderInfo.
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo) {
        val wx_app_id = orderInfo.getWxAppId()
        val api = WXAPIFactory.createWXAPI(context, wx_app_id)
        api.registerApp(wx_app_id)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.getGhOriId()
        // No separator is added, so getPathUrl() must already end in one. For example,
        // "pages/pay?" and token "t1" give "pages/pay?token_id=t1".
        req.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId()
        val miniprogramType = orderInfo.getMiniProgramType()
        // toInt() throws NumberFormatException if the type string isn't numeric.
        req.miniprogramType = miniprogramType.toInt()
        api.sendReq(req)
    }

    /**
     * Posts level, merchant code and pay type; RequestOrderCallback receives payType and this
     * activity to act on the reply.
     */
    private fun requestOrder(
        levelId: Int,
        code: String,
        payType: Int
    ) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("level_id", levelId)
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestOrder, json.toString(), RequestOrderCallback(payType, this))
    }

    /**
     * Each touch first calls KeyBoardUtils.isSoftInputShow, then is dispatched normally with the
     * result unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Handles results from the cashier (PAY_CODE) and the UnionPay path (UNION_CODE). Only
     * RESULT_OK results with a non-null Intent are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("test", "requestCode:$requestCode")
        // A null Intent returns here before resultCode is checked, so those results produce no
        // message at all.
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The cast fails with an exception if the "orderInfo" extra is missing or of
                // another type.
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                // Only a non-empty token id leads to further action, the mini program launch. The
                // trade-number and URL branches are intentionally empty.
                if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                    //拉起微信小程序进行支付
                    startWxPay(this, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.getTradeNo()) || !TextUtils.isEmpty(orderInfo.getSandTn())) {
                    // 云闪付方式不做处理
                } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                    // H5支付方式不做处理
                }
            }
            else if (requestCode == UNION_CODE) {
                //云闪付
                val extras = data.extras ?: return
                // Maps pay_result case-insensitively; for example, "SUCCESS" shows 支付成功, and null
                // or an unknown value shows 支付异常.
                val payResult = extras.getString("pay_result")
                Log.i("test", "result:$payResult")
                var result = ""
                if (payResult != null) {
                    result = when {
                        payResult.equals("success", ignoreCase = true) -> "支付成功"
                        payResult.equals("fail", ignoreCase = true) -> "支付失败"
                        payResult.equals("cancel", ignoreCase = true) -> "用户取消支付"
                        else -> "支付异常"
                    }
                } else {
                    result = "支付异常"
                }
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setMessage(result)
                alertDialogBuilder.setInverseBackgroundForced(true)
                alertDialogBuilder.setNegativeButton(
                    "确定"
                ) { dialog, which -> dialog.dismiss() }
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }
        }
    }

    /**
     * A relaunch through a URI only logs its payCode query parameter; nothing else reacts to it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (uri != null) {
            // getQueryParameter returns null when payCode is absent, which is logged as
            // "payCode:null".
            val payCode = uri.getQueryParameter("payCode")
            Log.e("test", "payCode:$payCode")
        }
    }
}
