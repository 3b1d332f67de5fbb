/*
 * Loads one tag's info from "tag/info" and publishes it through infoBean, turning the inherited
 * loading LiveData on and off around the call. Only the most recent request's job is kept, and it
 * is cancelled in onDestroy.
 */
package com.solrifen.media.fiveonehl.ui.search.child

import androidx.lifecycle.MutableLiveData
import com.solrifen.media.fiveonehl.bean.response.tag.TagInfoBean
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import com.solrifen.media.fiveonehl.net.ApiClient
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class InfoModel : BaseViewModel()
{
    val infoBean: MutableLiveData<TagInfoBean> by lazy {
        MutableLiveData<TagInfoBean>()
    }

    private var job: Job? = null


    override fun onCreate()
    {
    }

    fun load(id: String?, hasLoading: Boolean = true)
    {
        // The spinner is only shown when asked for, but both callbacks always post
        // LoadingBean(false), even when hasLoading is false.
        if (hasLoading)
        {
            loading.value = LoadingBean(true)
        }

        // A null id is sent as an empty "id" parameter. Each call replaces job, so an earlier
        // request still running is no longer tracked for cancellation.
        job = ApiClient.request("tag/info",
                TagInfoBean::class.java,
                HashMap<String, String>().apply { put("id", id ?: "") },
                {
                    loading.value = LoadingBean(false)
                    infoBean.value = it
                }, {

            loading.value = LoadingBean(false)
        })

    }

    override fun onDestroy()
    {
        super.onDestroy()

        cancelJob(job)


    }
}
