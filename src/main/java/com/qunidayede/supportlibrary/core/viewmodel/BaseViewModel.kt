package com.qunidayede.supportlibrary.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

/** The loading state a view model posts; the view-model screens show it as the loading dialog. */
class LoadingBean(val isLoading: Boolean, val msg: String? = null, val cancelable: Boolean = true)

/** The maker's view model: a loading state, onCreate when made, onDestroy when cleared, and job cancelling. */
abstract class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<LoadingBean>()

    init {
        onCreate()
    }

    open fun onCreate() {}

    open fun onDestroy() {}

    override fun onCleared() {
        super.onCleared()
        onDestroy()
    }

    fun cancelJob(vararg jobs: Job?) = jobs.forEach { it?.cancel() }
}
