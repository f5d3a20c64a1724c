/*
 * Base fragment: onCreateView inflates layoutId without attaching it to the container. Once the
 * view exists, onViewCreated runs initData, initView and start in that order, so subclasses can
 * find views in initView and load in start.
 */
package com.zaltelio.dingwei.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zaltelio.dingwei.utils.toast

abstract class BaseFragment : Fragment() {
    val TAG: String = javaClass.simpleName

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        start()
    }

    fun showToastFailure(ctx: Context?, msg: String) = toast(ctx, msg)
}
