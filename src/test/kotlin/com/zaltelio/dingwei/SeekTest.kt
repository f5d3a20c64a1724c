/*
 * Drives SeekActivity, which shows a notice dialog at launch, looks up a phone number's region and
 * reports it in a further dialog. search() types the number, moves the clock on and taps search,
 * so consecutive searches are not dropped as repeat taps.
 */
package com.zaltelio.dingwei

import android.app.Dialog
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltelio.dingwei.ui.activity.BrandActivity
import com.zaltelio.dingwei.ui.activity.seek.SeekActivity
import com.zaltelio.dingwei.utils.ClearEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SeekTest : AppTest() {
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Text of the first child in the dialog's dlg_lines container.
     */
    private fun Dialog.line() = (findViewById<LinearLayout>(R.id.dlg_lines).getChildAt(0) as TextView).text.toString()

    private fun search(seek: SeekActivity, number: String) {
        seek.findViewById<ClearEditText>(R.id.seek_search_content).setText(number)
        // Under Robolectric this advances the clock by 600 ms instead of blocking, clearing the
        // repeat-tap window since the previous tap.
        SystemClock.sleep(600)
        tap(seek.findViewById(R.id.seek_btn))
    }

    @Test
    fun aRightNumberShowsItsRegionAndLeadsToTheBrands() {
        login()
        val seek = launch(SeekActivity::class.java)
        assertEquals("服务声明", dialog().findViewById<TextView>(R.id.dlg_title).text)
        tap(dialog().findViewById(R.id.dlg_cancel))
        search(seek, "13800138000")
        // StubServer looks up the first seven digits, 1380013, in prefix.tsv and returns prov and
        // city, shown one after the other.
        assertEquals("您查询的手机号码归属地为：北京北京", dialog().line())
        assertEquals("下一步", dialog().findViewById<TextView>(R.id.dlg_cancel).text)
        tap(dialog().findViewById(R.id.dlg_cancel))
        started(seek, BrandActivity::class.java)!!
    }

    @Test
    fun wrongOrUnknownNumbersAndRepeatTaps() {
        login()
        val seek = launch(SeekActivity::class.java)
        val notice = dialog()
        search(seek, "2380013800")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // A tap with no clock advance since the last one brings no new toast, so the count stays
        // at 1.
        tap(seek.findViewById(R.id.seek_btn))
        assertEquals(1, ShadowToast.shownToastCount())
        search(seek, "13900000000")
        // This lookup opens no dialog, so the latest is still the notice shown at launch.
        assertSame(notice, dialog())
    }
}
