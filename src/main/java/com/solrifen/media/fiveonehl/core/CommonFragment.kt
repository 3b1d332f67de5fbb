/*
 * Base fragment that gets its ViewModel once the view exists, then calls the subclass hooks
 * initData and initViews. On the first resume it also calls loadData, if auto-loading is on. It
 * owns a loading dialog, created on first use, which showLoading and hideLoading toggle.
 */
package com.solrifen.media.fiveonehl.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.solrifen.media.fiveonehl.view.video.LoadingDialog
import java.lang.reflect.ParameterizedType

abstract class CommonFragment<VB : ViewBinding, VM: ViewModel> : Fragment() {
    var binding: VB? = null
    lateinit var viewModel: VM
    var isFirstLoading = true
    open fun isAutoLoad() = true
    open fun isSharedViewModel() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A shared ViewModel is scoped to the host activity, so sibling fragments receive the same
        // instance. Otherwise it is scoped to this fragment. The ViewModel is assigned before
        // initData and initViews run, so both hooks can use it.
        viewModel = if (isSharedViewModel()) ViewModelProvider(requireActivity()).get(getViewModelClass())
        else ViewModelProvider(this).get(getViewModelClass())
        initData()
        initViews()
    }
    override fun onResume() {
        super.onResume()
        // The flag is cleared after the first load, so later resumes do not reload. If isAutoLoad
        // returns false, loadData is never triggered here.
        if (isFirstLoading && isAutoLoad()) {
            loadData()
            isFirstLoading = false
        }
    }
    abstract fun getViewModelClass(): Class<VM>
    open fun initData() {}
    open fun initViews() {}
    open fun loadData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The view hierarchy is gone at this point, but the fragment object may live on.
        binding = null
    }

    // Inflates the binding type given as the first generic argument via its static inflate method
    @Suppress("UNCHECKED_CAST")
    private fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB{
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].let {
            var binding:VB? = null
            try {
                binding = (it as Class<*>).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType).invoke(null, inflater, container, false) as VB
            }catch (e: Exception){
                e.printStackTrace()
            }
            binding as VB
        }
    }

    //-----------loadingstart-----------
    private var loadingDialog: LoadingDialog? = null
    fun showLoading() {
        // Without an attached activity there is nothing to host the dialog, so the call does
        // nothing.
        if (activity == null) return
        if (loadingDialog == null){
            loadingDialog = LoadingDialog(requireActivity())
        }
        if(!loadingDialog!!.isShowing){
            loadingDialog?.show()
        }
    }

    fun hideLoading() {
        if (activity == null) return
        if(loadingDialog != null && loadingDialog!!.isShowing){
            loadingDialog?.dismiss()
        }
    }
    //-----------loadingend-----------

}
