/*
 * Checks the home news list: a tapped row opens NewsActivity on the article URL, and both
 * pull-to-refresh and load-more fill the list again from StubServer's news reply.
 */
package com.zaltelio.dingwei

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltelio.dingwei.ui.activity.home.HomeActivity
import com.zaltelio.dingwei.ui.activity.news.NewsActivity
import com.zaltelio.dingwei.ui.adapter.HomeNewsBenAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class NewsTest : AppTest() {
    @Test
    fun newsListOpensTheTappedArticle() {
        login()
        val home = launch(HomeActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recyclerList)
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = started(home, NewsActivity::class.java)!!
        // StubServer builds each news URL from its base URL plus the item's path, so row 1, the
        // second item, gives news/2.html.
        assertEquals(server.url() + "news/2.html", intent.getStringExtra("url"))
        val news = launch(NewsActivity::class.java, intent)
        assertEquals("新闻资讯", news.findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals(server.url() + "news/2.html", shadowOf(news.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun refreshAndLoadMoreReloadTheList() {
        login()
        val home = launch(HomeActivity::class.java)
        val adapter = home.findViewById<RecyclerView>(R.id.recyclerList).adapter as HomeNewsBenAdapter
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        for (pull in listOf({ refresh.autoRefresh() }, { refresh.autoLoadMore() })) {
            // Emptying the list first means a count of 5 afterwards proves this pull reloaded it.
            adapter.setList(null)
            pull()
            // idleFor advances the looper clock through the refresh layout's timed steps; the
            // settle in between lets the request's reply run on the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            settle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(5, adapter.itemCount)
        }
    }
}
