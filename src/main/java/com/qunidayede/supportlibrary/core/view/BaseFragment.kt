/*
 * Visibility is reported from two sides that do not overlap. Resume and pause report only while
 * the pager hint is set and the fragment is not hidden. Hint and hidden changes report only while
 * resumed, and invokeInResumeOrPause tells subclasses which side fired. The loading dialog is made
 * on first use, reused, and dismissed when the view is destroyed.
 */
package com.qunidayede.supportlibrary.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

/**
 * The maker's base fragment: inflates getLayout(), then calls initViews() and initEvents(), and
 * tells onVisibleToUserChanged when it comes into or out of sight (resume and pause, or a pager's
 * hint, or being hidden).
 */
abstract class BaseFragment<T> : Fragment() {
    private var loadingView: LoadingDialog? = null

    abstract fun getLayout(): Int
    open fun initViews() {}
    open fun initEvents() {}
    open fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvents()
    }

    override fun onResume() {
        super.onResume()
        // A fragment behind a pager's false hint, or hidden by a transaction, is out of sight, so
        // resuming it reports nothing.
        if (userVisibleHint && !isHidden) onVisibleToUserChanged(true, true)
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint && !isHidden) onVisibleToUserChanged(false, true)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A change made before resume is left for onResume to report, and one made while paused
        // reports nothing.
        if (isResumed) onVisibleToUserChanged(isVisibleToUser, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) onVisibleToUserChanged(!hidden, false)
    }

    fun showLoadingDialog(msg: String = "加载中...", cancelable: Boolean = true) {
        // Does nothing when no activity is attached. Unlike the activity form, cancelable defaults
        // to true here.
        val context = activity ?: return
        (loadingView ?: LoadingDialog(context).also { loadingView = it }).show(msg, cancelable)
    }

    fun hideLoadingDialog() {
        loadingView?.dismiss()
    }

    fun cancelJob(vararg jobs: Job?) = jobs.forEach { it?.cancel() }

    fun fadeWhenTouch(view: View) = fadeOnTouch(view, 0.65f)

    fun View.fadeWhenTouch(pressedAlpha: Float = 0.65f) = fadeOnTouch(this, pressedAlpha)

    override fun onDestroyView() {
        // The dialog is dismissed with the view that showed it.
        hideLoadingDialog()
        super.onDestroyView()
    }
}
