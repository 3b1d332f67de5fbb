package com.qunidayede.supportlibrary.core.view

import android.os.Bundle
import android.view.View
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

/** A base fragment with a view model whose loading state shows as the loading dialog. */
abstract class BaseViewModelFragment<VM : BaseViewModel> : BaseFragment<VM>() {
    abstract fun viewModelInstance(): VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModelInstance().loading.observe(viewLifecycleOwner) {
            if (it.isLoading) showLoadingDialog(it.msg ?: "加载中...", it.cancelable) else hideLoadingDialog()
        }
    }
}
