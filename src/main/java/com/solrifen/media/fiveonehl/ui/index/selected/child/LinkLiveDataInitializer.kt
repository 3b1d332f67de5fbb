/*
 * Returns a new, empty MutableLiveData for link on every call.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import androidx.lifecycle.MutableLiveData

/** 初始化链接 LiveData（link）。 */
object LinkLiveDataInitializer : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
