/*
 * Base ViewModel for list screens: subclasses implement requestDataList to fetch data and publish
 * it to dataList, while loading exposes a busy flag changed through setLoading.
 */
package com.solrifen.media.fiveonehl.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 通用的列表ViewModel
 */
abstract class ListDataViewModel<T> : ViewModel() {
    private val _loading = MutableStateFlow(false)
    /**
     * Read-only view of the flag, so only setLoading can change it.
     */
    val loading: StateFlow<Boolean>
        get() = _loading

    /**
     * Stays null until a subclass first posts a list.
     */
    val dataList = MutableLiveData<List<T>>()
    /**
     * 请求列表数据
     * @param params 入参Map
     */
    abstract fun requestDataList(params: Map<String, Any?>)
    fun setLoading(isLoading: Boolean) {
        _loading.value = isLoading
    }

}
