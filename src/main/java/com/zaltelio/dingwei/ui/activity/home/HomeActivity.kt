/*
 * Hosts the app's two main pages, the news list and `Home4Fragment`, in a `ViewPager` that is kept
 * in step with a bottom `RadioGroup`. When the screen starts it opens `LoginActivity` if no token
 * is saved. Otherwise it chains two posts. `requestChannel` sends the token, the `app_id` and the
 * build flavor. If the first channel entry is enabled, its `statusNum` is passed to
 * `requestUserDetail`, which may open `VipActivity`. Tab and page changes update each other: a
 * checked radio button moves the pager, and a selected page checks the radio button at the same
 * index.
 */
package com.zaltelio.dingwei.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.google.gson.Gson
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.bean.ChannelBean
import com.zaltelio.dingwei.bean.UserDetailBean
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.VipActivity
import com.zaltelio.dingwei.ui.activity.login.LoginActivity
import com.zaltelio.dingwei.utils.APKVersionCodeUtils
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.isNotNull
import org.json.JSONObject

/**
 * 主页
 *
 */
class HomeActivity : BaseActivity() {


    /**
     * Both fragments are created once with the activity; `MainPagerAdapter.getItem` returns these
     * same instances rather than new ones.
     */
    private var newsFragment = Home1Fragment.newInstance()
    private var mineFragment: Home4Fragment = Home4Fragment.newInstance()


    /**
     * Index of the page last selected, written by the page-change listeners.
     */
    private var pos = 0

    private lateinit var titleList: List<String>
    private var bottomList: List<String>? = null
    private lateinit var mTabRadioGroup: RadioGroup
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var viewPager: ViewPager

    companion object {
        const val REQ_CODE_INIT_API_KEY = 666

    }




    override fun layoutId(): Int {

        return R.layout.activity_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after `super.onCreate`, so the fade applies to the transition into this
        // activity.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ) //实现页面切换的渐变动画效果

    }

    override fun initData() {
        requestMember()

        findViewById<Toolbar>(R.id.toolbar).setVisibility(View.GONE)
        // Without a token the channel and user checks are skipped entirely, and only the login
        // screen is started.
        if (!SaveUtil.token.isNotNull()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            requestChannel()
        }

    }

    override fun onResume() {
        super.onResume()
        requestMember()

    }

    /**
     * 用户详情
     */
    private fun requestUserDetail(loginThreshold: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json:$jsonObject")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestUserDetail,
            jsonObject.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    var userDetailBean: UserDetailBean = Gson().fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    if (userDetailBean.data.member_time==null){
                        val login_num: Int =userDetailBean.data.login_num
                        if (login_num<=loginThreshold&&!userDetailBean.data.is_tourist.equals("1")){
                            var intent: Intent = Intent(this@HomeActivity, VipActivity::class.java)
                            intent.putExtra("login","login")
                            startActivity(
                                intent
                            )
                        }
                    }
                }

                // Failures are ignored: no retry, and the VIP screen is not shown.
                override fun onError(meg: String) {
                }

            })
    }
    /**
     * 判断会员+++++
     */
    private fun requestChannel() {
        val jsonObject = JSONObject()
        jsonObject.put("token", SaveUtil.token)
        jsonObject.put("app_id", 138)
        // The flavor code lets the server return channel settings for this build variant.
        jsonObject.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "判断会员+++++ json:$jsonObject")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestChannel(), jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:$data")
                var channelBean: ChannelBean=Gson().fromJson(data.toString(),
                    ChannelBean::class.java
                )
                // Only the first channel entry is read. A status of 1 turns the check on, and its
                // statusNum becomes the login-count threshold for requestUserDetail. An empty list
                // leaves the check off.
                if (!channelBean.data.isNullOrEmpty()){
                    if (channelBean.data[0].status==1){
                        var loginThreshold=channelBean.data[0].statusNum
                        requestUserDetail(loginThreshold)
                    }
                }
            }

            override fun onError(meg: String) {
            }

        })
    }


    override fun start() {

    }

    override fun initView() {
        // Titles are looked up by page index in `onPageSelected`: page 0 shows an empty title,
        // page 1 shows the second entry.
        titleList = ArrayList()
        (titleList as ArrayList<String>).add("")
        (titleList as ArrayList<String>).add("我的")
        fragments = ArrayList()
        fragments!!.add(newsFragment)
        fragments!!.add(mineFragment)
        mTabRadioGroup = findViewById<RadioGroup>(R.id.tabs_rg)
        viewPager = findViewById<ViewPager>(R.id.vp2_fragment)
        mTabRadioGroup!!.setOnCheckedChangeListener(mOnCheckedChangeListener)
        viewPager!!.adapter = MainPagerAdapter()

        // With a limit equal to the page count (2), both pages stay created while the user swipes.
        viewPager!!.setOffscreenPageLimit(fragments!!.size)
        viewPager!!.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Checking the radio button fires `mOnCheckedChangeListener`, which calls
            // `setCurrentItem` with the index that is already selected.
            override fun onPageSelected(position: Int) {
                pos = position
                val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
                toolbar_title.text = titleList!![position]
                // The cast assumes the radio group's children are `RadioButton`s in the same order
                // as the pages.
                val radioButton = mTabRadioGroup!!.getChildAt(position) as RadioButton
                radioButton.isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * `getCount` follows the `fragments` list (2 entries), while `getItem` maps positions itself,
     * sending any index other than 1 to the news page.
     */
    inner class MainPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> newsFragment
                1 -> mineFragment
                else -> newsFragment
            }
        }

        /**
         * Left empty, so the adapter never detaches a page's fragment when it goes off screen.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }

    private val mPageChangeListener: OnPageChangeListener = object : OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            pos = position
            val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
            toolbar_title.text = titleList!![position]
            val radioButton = mTabRadioGroup!!.getChildAt(position) as RadioButton
            radioButton.isChecked = true
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // `viewPager` is `lateinit`, so this throws if the activity is destroyed before `initView`
        // assigned it.
        viewPager!!.removeOnPageChangeListener(mPageChangeListener)
    }

    /**
     * 底部导航条切换
     */
    private val mOnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            val childCount = group.childCount
            // The index of the checked child among the group's children is used directly as the
            // page index.
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    if (group.getChildAt(i).id == checkedId) {
                        viewPager!!.setCurrentItem(i)
                        when (i) {
                            0 -> {
                                // Both tabs keep the toolbar hidden; tab 0 also resets its
                                // background color.
                                findViewById<Toolbar>(R.id.toolbar).setVisibility(View.GONE)
                                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.toolbar_color))
                            }
                            1 -> {
                                findViewById<Toolbar>(R.id.toolbar).setVisibility(View.GONE)
                            }

                        }
                        // Stops at the first child whose id matches the checked id.
                        return@OnCheckedChangeListener
                    }
                }
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the news page; `mineFragment` does not receive them here.
        newsFragment!!.onActivityResult(requestCode, resultCode, data)
    }


}
