/*
 * Shows a news list that the user can refresh by pulling down or loading more, and lets the user
 * open a search screen or an article. `initView` attaches the one `mAdapter` instance to the
 * `RecyclerView` and wires the refresh and load-more listeners, which both call `start`. `start`
 * posts the saved token and `app_id` to the news endpoint. It then parses the reply with Gson into
 * a `NewsBean` and gives its `data` to that same adapter. Every path through `start`, whether
 * success, error or no token, finishes both refresh indicators so the spinner never stays on.
 */
package com.zaltelio.dingwei.ui.activity.home

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseFragment
import com.zaltelio.dingwei.bean.NewsBean
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.news.NewsActivity
import com.zaltelio.dingwei.ui.activity.seek.SeekActivity
import com.zaltelio.dingwei.ui.adapter.HomeNewsBenAdapter
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.click
import org.json.JSONObject

class Home1Fragment : BaseFragment() {



    companion object {

        /**
         * Takes no arguments; `HomeActivity` creates one instance and keeps it as the first page
         * of its pager.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_1
    }

    /**
     * `requireView()` throws if the fragment has no view yet, so this may only run once the layout
     * from `layoutId` has been inflated.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerList).layoutManager =
            LinearLayoutManager(context)
        // The adapter is the `mAdapter` field, so later list updates in `start` reach the adapter
        // shown here.
        requireView().findViewById<RecyclerView>(R.id.recyclerList).adapter = mAdapter

        view?.findViewById<ImageView>(R.id.bt_seek).click {
            startActivity(
                Intent(
                    activity,
                    SeekActivity::class.java
                )
            )
        }


        // The tapped item's url is passed on to NewsActivity as the "url" extra.
        mAdapter.setBtnClickListener(object : HomeNewsBenAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, url: String) {
                var intent: Intent = Intent(activity, NewsActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }
        })
        // 刷新和加载更多时重新请求列表
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Refresh and load-more run the same request and replace the list, so load-more
                // does not fetch a next page.
                start()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                start()
            }

    }


    /**
     * Nothing is sent without a saved token; the refresh and load-more indicators are then
     * finished at once. The body carries app_id 138 and the token.
     * Pull-to-refresh and load-more both call this, so both send the same request.
     */
    override fun start() {
        // The guard only checks for null, so a token that is present but empty is still sent.
        if (SaveUtil.token != null) {
            val jsonObject = JSONObject()
            jsonObject.put("app_id", 138)
            jsonObject.put("token", SaveUtil.token)
            Logger.d("test", "请求验证码登录 json:$jsonObject")
            OkHttpUtils.getInstance().postJson(ApiConfig.getRequestNews(), jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "请求验证码登录 data:$data")
                    var newsBean: NewsBean = Gson().fromJson(data.toString(), NewsBean::class.java)
                    Log.d(TAG, "onSuccess: +++++++++++"+newsBean.status)
                    // The whole parsed list goes to the adapter, and `notifyDataSetChanged`
                    // redraws every row rather than only the changed ones.
                    mAdapter!!.setList(newsBean.data)
                    mAdapter!!.notifyDataSetChanged()
                    //完成刷新
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                }

                // On error the adapter keeps its previous list; only the indicators are stopped.
                override fun onError(meg: String) {
                    //完成刷新
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()

                    Logger.d("test", "请求验证码登录 meg:$meg")
                }

            })
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.finishLoadMore()
        }
    }
    /**
     * Property initializers run in the constructor, so this adapter exists before `initView`
     * attaches it, even though it is declared below.
     */
    private var mAdapter: HomeNewsBenAdapter  = HomeNewsBenAdapter()
    override fun initData() {
    }

}
