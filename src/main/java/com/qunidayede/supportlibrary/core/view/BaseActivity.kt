package com.qunidayede.supportlibrary.core.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.haiwang.app1.R
import kotlinx.coroutines.Job

/**
 * The maker's base activity. onCreate shows getLayoutId(), under a top bar (back, title, right
 * title) when getTopBarTitle() is not empty, then calls bindEvent().
 */
abstract class BaseActivity<T> : AppCompatActivity() {
    /** The top bar's right title; clicking it calls clickRight(). Only set when the bar shows. */
    lateinit var rightTitleView: TextView
    private var loadingView: LoadingDialog? = null

    abstract fun getLayoutId(): Int
    abstract fun bindEvent()
    open fun getTopBarTitle(): String = ""
    open fun getRightTitle(): String = ""
    open fun clickRight() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getTopBarTitle()
        if (title.isEmpty()) {
            setContentView(getLayoutId())
        } else {
            val bar = layoutInflater.inflate(R.layout.base_title_activity, null) as ViewGroup
            layoutInflater.inflate(getLayoutId(), bar, true)
            setContentView(bar)
            bar.findViewById<TextView>(R.id.tv_title)?.text = title
            bar.findViewById<View>(R.id.btn_titleBack)?.setOnClickListener { onBackPressed() }
            rightTitleView = bar.findViewById(R.id.tv_titleRight)!!
            rightTitleView.text = getRightTitle()
            rightTitleView.setOnClickListener { clickRight() }
        }
        bindEvent()
    }

    fun showLoadingDialog(msg: String = "加载中...", cancelable: Boolean = false) {
        if (isFinishing) return
        (loadingView ?: LoadingDialog(this).also { loadingView = it }).show(msg, cancelable)
    }

    fun hideLoadingDialog() {
        loadingView?.dismiss()
    }

    fun cancelJob(vararg jobs: Job?) = jobs.forEach { it?.cancel() }

    override fun onDestroy() {
        hideLoadingDialog()
        super.onDestroy()
    }
}
