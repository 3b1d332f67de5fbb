/*
 * Builds the showcase page from one system/appHome request through MovieHomeViewModel: the
 * response's banner feeds a MyAdAdapter and its items feed a grid of app icons. The banner adapter
 * is a lifecycle observer, added in initViews and removed in onDestroyView, so the add and the
 * remove must stay paired. A tap on an app goes first to MineViewModel.systemTrack and then to
 * DeepLinkRouter.
 */
package com.solrifen.media.fiveonehl.ui.index.show

import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.tools.DeepLinkRouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.AppItemNew
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.home.MovieHomeViewModel
import com.solrifen.media.fiveonehl.ui.index.home.MyAdAdapter
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.utils.DimenUtils

/**
 * The showcase channel (a tab of type "13"): the banner and the recommended apps of system/appHome.
 * Tapping an app reports it and opens its link.
 */
class ShowFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance(): MyThemeFragment<Any> = ShowFragment()
    }

    private val viewModel: MovieHomeViewModel by viewModels()
    private val bannerAdapter = MyAdAdapter()

    /**
     * Each app cell shows its name and its image, with corners rounded to 15 dp converted to
     * pixels by DimenUtils.
     */
    private val appAdapter = object : BaseQuickAdapter<AppItemNew, BaseViewHolder>(R.layout.item_ad_nine) {
        override fun convert(holder: BaseViewHolder, item: AppItemNew) {
            holder.setText(R.id.txt_name, item.name)
            Glide.with(context).load(item.image).transform(RoundedCorners(DimenUtils.dp2px(15)))
                .into(holder.getView<ImageView>(R.id.img_icon))
        }
    }

    override fun getLayout(): Int = R.layout.frag_show

    override fun initViews() {
        super.initViews()
        lifecycle.addObserver(bannerAdapter)
        requireView().findViewById<RecyclerView>(R.id.banner2).adapter = bannerAdapter
        requireView().findViewById<RecyclerView>(R.id.app_list).adapter = appAdapter
        appAdapter.setOnItemClickListener { _, _, position ->
            val item = appAdapter.getItem(position)
            MineViewModel.systemTrack("app", item.id, item.name)
            DeepLinkRouter.openUrl(requireContext(), item.android_url)
        }
        // Observing with viewLifecycleOwner ties updates to the view, so a response that arrives
        // after the view is gone is not applied.
        viewModel.mHomeAppTabResponse.observe(viewLifecycleOwner) {
            bannerAdapter.setNewData(it.banner)
            appAdapter.setNewData(it.items)
        }
        // The request is made after the observer is registered, so its result reaches both
        // adapters.
        viewModel.systemAppHome()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(bannerAdapter)
    }
}
