/*
 * Exposes two Boolean LiveData signals, each created once on first access under a synchronized
 * lazy, and cancels its held job on destroy.
 */
package com.solrifen.media.fiveonehl.ui.mine.mineViewModel

import androidx.lifecycle.MutableLiveData
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Job

class TopViewModel : BaseViewModel() {

    /**
     * Concurrent first readers all get the same instance.
     */
    val historyUpdateSuccess : MutableLiveData<Boolean> by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED ){
        MutableLiveData<Boolean>()
    }

    val cacheAllData : MutableLiveData<Boolean> by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED ){
        MutableLiveData<Boolean>()
    }


    private var job: Job? = null


    override fun onCreate() {

    }
    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }
}
