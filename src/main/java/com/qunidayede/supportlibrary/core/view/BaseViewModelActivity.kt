package com.qunidayede.supportlibrary.core.view

import android.os.Bundle
import android.view.View
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

/** A base activity with a view model whose loading state shows as the loading dialog. */
abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity<VM>() {
    abstract fun viewModelInstance(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelInstance().loading.observe(this) {
            if (it.isLoading) showLoadingDialog(it.msg ?: "加载中...", it.cancelable) else hideLoadingDialog()
        }
    }

    fun View.fadeWhenTouch(pressedAlpha: Float = 0.65f) = fadeOnTouch(this, pressedAlpha)
}
