/*
 * Shows the account page: a header with avatar, ID, nickname and membership expiry, an image
 * banner, a menu list and a set of shortcut rows. initData fills mList before initView binds it to
 * a MineAdapter and wires the banner and click handlers. Each resume calls start(), which posts
 * the stored token to the user-detail endpoint, writes the reply into the header and keeps the
 * user's id in userId for account deletion. Renaming, deletion and banner loading each post a JSON
 * body through OkHttpUtils and touch views only from callbacks that first check the page view
 * still exists. Logging out from either the menu or the logout button only clears SaveUtil.token
 * locally, resets the header to placeholder text and opens LoginActivity.
 */
package com.zaltelio.dingwei.ui.activity.home

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.base.BaseApplication
import com.zaltelio.dingwei.base.BaseFragment
import com.zaltelio.dingwei.bean.BannerBean
import com.zaltelio.dingwei.bean.PublicBean
import com.zaltelio.dingwei.bean.UserDetailBean
import com.zaltelio.dingwei.bean.UserEdit
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.BrandActivity
import com.zaltelio.dingwei.ui.activity.CustomerServiceActivity
import com.zaltelio.dingwei.ui.activity.VipActivity
import com.zaltelio.dingwei.ui.activity.agreement.ClauseActivity
import com.zaltelio.dingwei.ui.activity.agreement.PrivateActivity
import com.zaltelio.dingwei.ui.activity.login.LoginActivity
import com.zaltelio.dingwei.ui.adapter.ImageBannerAdapter
import com.zaltelio.dingwei.ui.adapter.MineAdapter
import com.zaltelio.dingwei.ui.view.ActionConfirmEditTextDialog
import com.zaltelio.dingwei.ui.view.BaseDialog
import com.zaltelio.dingwei.utils.APKVersionCodeUtils
import com.zaltelio.dingwei.utils.DateUtil
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.click
import com.zaltelio.dingwei.utils.isNotNull
import org.json.JSONObject

class Home4Fragment : BaseFragment() {

    companion object {
        fun newInstance() = Home4Fragment()
    }

    /**
     * Menu rows in display order. The item click handler matches on this label text, not on
     * position, so changing a label here means changing the matching branch in initView too.
     */
    private val mList = ArrayList<PublicBean>()

    /**
     * Banner items, read by ImageBannerAdapter. initBanner adds one local drawable id, and that
     * list is what the banner shows whether the banner request succeeds or fails.
     */
    private var bannerList : ArrayList<Any?>  = ArrayList<Any?>()

    /**
     * Server id of the logged-in user. start() sets it from the detail reply and requestLogout
     * sends it. It stays 0 until a detail reply carrying data has arrived.
     */
    private var userId : Int = 0

    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_quality,"视频画质"))
        mList.add(PublicBean(R.drawable.img_mine_setting,"倒计时"))
        mList.add(PublicBean(R.drawable.img_mine_vip,"会员中心"))
        mList.add(PublicBean(R.drawable.img_mine_phone,"联系客服"))
        mList.add(PublicBean(R.drawable.img_mine_private,"隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register,"用户协议"))
        mList.add(PublicBean(R.drawable.img_mine_selete,"删除账号"))
        mList.add(PublicBean(R.drawable.img_mine_exit,"退出账号"))
    }

    /**
     * Re-requesting the details on every resume lets changes made in other activities appear in
     * the header after returning here.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvMine).layoutManager = LinearLayoutManager(context)
        val adapter = MineAdapter()
        adapter.setList(mList)
        requireView().findViewById<RecyclerView>(R.id.rvMine).adapter = adapter

        initBanner()
        initClick()

        // Labels with no branch below only log the tapped position.
        adapter.setOnItemClickListener{adapter, view, position ->
            Log.d("test","click position"+position)
            when(mList.get(position).content){
                "会员中心"-> {
                    startActivity(Intent(activity, VipActivity::class.java))
                }
                "联系客服"-> {
                    startActivity(Intent(activity, CustomerServiceActivity::class.java))
                }
                "隐私协议"-> {
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }
                "用户协议"-> {
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }
                "删除账号"-> {
                    // With no stored token the delete row does nothing, since there is no account
                    // to act on.
                    if (SaveUtil.token != null){
                        // Confirming hands off to requestLogout. The token is cleared only when
                        // the server answers with status 1.
                        BaseDialog.create(activity, "是否删除当前帐户", "", "确定", { dialog -> requestLogout() }, "取消", null, true, true, false).show()
                    }
                }
                "退出账号"-> {
                    if (SaveUtil.token != null){
                        // Confirming clears the token without any server call, resets the header
                        // placeholders and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. If
                        // that activity is already in the task, the activities above it are
                        // finished.
                        val dialog = BaseDialog.create(activity, "是否退出当前帐户", "", "确定", { dialog ->
                            SaveUtil.token = null
                            Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default).into(requireView().findViewById<ImageView>(R.id.head_view))
                            requireView().findViewById<TextView>(R.id.tvID)?.text = "ID：暂未登录"
                            requireView().findViewById<TextView>(R.id.tvName)?.text = "昵称：暂未登录"
                            requireView().findViewById<TextView>(R.id.tvTime)?.text = "会员有效期：暂无开通会员"
                            startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        }, "取消", null, true, true, false)
                        dialog.show()
                    }
                }

            }

        }
    }


    private fun initClick(){
        click(requireView().findViewById<LinearLayout>(R.id.tvName_layout)){
            // The input is trimmed before the check, so "  Ann " is sent as "Ann", while "   "
            // trims to empty and only shows the toast.
            val dialog = ActionConfirmEditTextDialog(activity as BaseActivity).setContentHint("请输入新的用户昵称").setConfirmText("确定").setCancelText("取消").setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener {
                override fun onClick(etContent : EditText) {
                    val content = etContent.text.toString().trim()
                    if (content.length > 0) {
                        editName(content)
                    }else{
                        showToastFailure(activity,"请输入昵称")
                    }
                }
            })
            dialog.show()
        }
        // Behaves the same as the logout menu row: it acts only when a token exists and clears the
        // session locally.
        click(requireView().findViewById<Button>(R.id.logout)){
            //退出
            if (SaveUtil.token != null){
                val dialog = BaseDialog.create(activity, "是否退出当前帐户", "", "确定", { dialog ->
                    SaveUtil.token = null
                    Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default).into(requireView().findViewById<ImageView>(R.id.head_view))
                    requireView().findViewById<TextView>(R.id.tvID)?.text = "ID：暂未登录"
                    requireView().findViewById<TextView>(R.id.tvName)?.text = "昵称：暂未登录"
                    requireView().findViewById<TextView>(R.id.tvTime)?.text = "会员有效期：暂无开通会员"
                    startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }, "取消", null, true, true, false)
                dialog.show()
            }
        }
        click(requireView().findViewById<LinearLayout>(R.id.home4_vip)){
            startActivity(Intent(activity, VipActivity::class.java))
        }
        click(requireView().findViewById<LinearLayout>(R.id.home4_del)){
            if (SaveUtil.token != null){
                BaseDialog.create(activity, "是否删除当前帐户", "", "确定", { dialog -> requestLogout() }, "取消", null, true, true, false).show()
            }
        }
        click(requireView().findViewById<LinearLayout>(R.id.home4_privacy)){
            startActivity(Intent(activity, PrivateActivity::class.java))
        }
        click(requireView().findViewById<LinearLayout>(R.id.home4_register)){
            startActivity(Intent(activity, ClauseActivity::class.java))
        }
        click(requireView().findViewById<LinearLayout>(R.id.home4_phone)){
            startActivity(Intent(activity, CustomerServiceActivity::class.java))
        }
        // The version label comes from APKVersionCodeUtils.getVerName for the hosting activity.
        requireView().findViewById<TextView>(R.id.edition).text = "版本号:V"+APKVersionCodeUtils.getVerName(activity)
    }

    // Copy of a request body for logging, without the session token
    private fun withoutToken(json: JSONObject): JSONObject {
        // The request goes out as json.toString() after logging. Copying through a string round
        // trip lets the key be removed from the logged copy while the sent body keeps its token.
        return JSONObject(json.toString()).apply { remove("token") }
    }

    /**
     * Posts the token to the banner endpoint. Both callbacks set up the banner the same way from
     * bannerList, so the local image shows even when the request fails.
     */
    private fun initBanner(){
        bannerList.add(R.drawable.img_guidance)
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        Logger.d("test","initBanner json:"+withoutToken(json))
        OkHttpUtils.getInstance().postJson(ApiConfig.requestBanner, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","initBanner data:"+data)
                val bannerBean = Gson().fromJson(data.toString(), BannerBean::class.java)
                // The page may be gone before the reply arrives; then there is no banner to fill.
                if (view == null) return
                // The banner is tied to the activity lifecycle through addBannerLifecycleObserver,
                // which lets the banner library follow the activity's start and stop.
                requireView().findViewById<Banner<Any?, ImageBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(activity)
                    .setAdapter(ImageBannerAdapter(bannerList))
                    .setIndicator(CircleIndicator(activity))
                // Only the item at position 0 opens BrandActivity. Other positions do nothing.
                requireView().findViewById<Banner<Any?, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { data, position ->
                    if (position == 0){
                        startActivity(Intent(activity, BrandActivity::class.java))
                    }
                }
            }

            // Gives the same banner setup as onSuccess, so a failed request still shows the local
            // image, then logs the message.
            override fun onError(meg: String) {
                if (view == null) return
                requireView().findViewById<Banner<Any?, ImageBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(activity)
                    .setAdapter(ImageBannerAdapter(bannerList))
                    .setIndicator(CircleIndicator(activity))
                requireView().findViewById<Banner<Any?, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { data, position ->
                    if (position == 0){
                        startActivity(Intent(activity, BrandActivity::class.java))
                    }
                }
                Logger.d("test","initBanner meg:"+meg)
            }
        })
    }

    /**
     * Used by both delete confirmations. It posts the token and userId to the logout endpoint, and
     * onError only logs, so a failed request leaves the session as it was.
     */
    private fun requestLogout(){
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("id", userId)
        Logger.d("test","注销账户 json:"+withoutToken(json))
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogout,json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","注销账户 data:"+data)
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // The session is cleared only when status is 1. Any other status leaves the user
                // logged in with no message. The token goes even when the page is already gone.
                if (userEdit.status == 1){
                    SaveUtil.token = null
                    if (view == null) return
                    startActivity(Intent(activity, LoginActivity::class.java))
                    Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default).into(requireView().findViewById<ImageView>(R.id.head_view))
                    requireView().findViewById<TextView>(R.id.tvID)?.text = "邀请码：暂未登录"
                    requireView().findViewById<TextView>(R.id.tvName)?.text = "昵称：暂未登录"
                    requireView().findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                }

            }
            override fun onError(meg: String) {
                Logger.d("test","注销账户 meg:"+meg)
            }
        })
    }
    /**
     * Posts the new nickname with the token to the user-edit endpoint. The header changes only if
     * the server answers status 1.
     */
    fun editName(content : String){
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("name", content)
        json.put("avatar", null)
        Logger.d("test","用户详情 json:"+withoutToken(json))
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit,json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情 data:"+data)
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (userEdit.status == 1){
                    // A logout finished while the request was pending leaves the token null, so
                    // the placeholder nickname is not overwritten by the new name.
                    if (SaveUtil.token.isNotNull()){
                        // The safe call skips the update when the page view is already gone.
                        view?.findViewById<TextView>(R.id.tvName)?.text = "昵称："+content
                    }
                }

            }
            override fun onError(meg: String) {
                Logger.d("test","用户详情 meg:"+meg)
            }
        })
    }

    /**
     * Fetches the user details for the stored token and fills the header.
     */
    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        Logger.d("test","用户详情 json:"+withoutToken(json))
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail,json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情 data:"+data)
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // With no data the header keeps whatever it showed before, including the
                // logged-out placeholders. A reply that arrives after the page is gone is dropped.
                if (userDetailBean.data == null || view == null)return
                Glide.with(BaseApplication.mContext).load(userDetailBean.data.avatar).into(requireView().findViewById<ImageView>(R.id.head_view))
                requireView().findViewById<TextView>(R.id.tvID)?.text = "ID："+userDetailBean.data.id

                requireView().findViewById<TextView>(R.id.tvName)?.text = "昵称："+userDetailBean.data.name

                // The id is converted to Int here because requestLogout sends userId as an Int in
                // its body.
                userId = userDetailBean.data.id.toInt()

                // member_time is treated as seconds and becomes a Long in milliseconds for
                // DateUtil.TimeYMDHM. For example, 1700000000 turns into "1700000000000".
                // Multiplying by 1000L keeps the product from overflowing Int. With no
                // member_time, the VIP prompt text is shown instead.
                if (userDetailBean.data.member_time != null){
                    requireView().findViewById<TextView>(R.id.tvTime)?.text = "会员有效期："+DateUtil.TimeYMDHM((userDetailBean.data.member_time.toInt()* 1000L).toString())
                }else{
                    requireView().findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                }


            }
            override fun onError(meg: String) {
                Logger.d("test","用户详情 meg:"+meg)
            }
        })
    }

}
