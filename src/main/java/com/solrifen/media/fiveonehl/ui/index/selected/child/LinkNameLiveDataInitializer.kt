/*
 * Returns a new, empty MutableLiveData for linkName on every call.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import androidx.lifecycle.MutableLiveData

/** 初始化链接名称 LiveData（linkName）。 */
object LinkNameLiveDataInitializer : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
