/*
 * Shows a centered dialog listing the given app entries, each with a name and a rounded icon, in a
 * list decorated with GridItemDecoration. Tapping an entry records a tracking event through
 * MineViewModel.systemTrack, then opens its android_url with DeepLinkRouter. The close image is
 * the only control that dismisses it. A callback passed to setOnDismissListener runs from
 * onDismiss after each dismissal.
 */
package com.solrifen.media.fiveonehl.ui.index

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.AppItemNew
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * The same list is loaded into the adapter every time onCreateDialog builds the dialog.
 */
class AdDialog(private val items:List<AppItemNew>):DialogFragment() {

    private var contentView:View? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Lazy, so one adapter lasts as long as this fragment, and setNewData replaces its rows on
     * each dialog build.
     */
    private val mAdapter by lazy { object :
        BaseQuickAdapter<AppItemNew, BaseViewHolder>(R.layout.item_ad_nine){
        override fun convert(holder: BaseViewHolder, item: AppItemNew) {
            holder.setText(R.id.txt_name,item.name)
            // The corner radius is 15 dp, converted to pixels by DimenUtils.dp2px.
            Glide.with(context).load(item.image).transform(RoundedCorners(DimenUtils.dp2px(15))).into(
                holder.getView(R.id.img_icon) as ImageView
            )
        }
    }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(STYLE_NORMAL, R.style.dialog_center)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the view is handed to the AlertDialog builder, which
        // attaches it.
        contentView = inflater.inflate(R.layout.dialog_ad_center, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.dialog_center)
            .setCancelable(false)
            .setView(contentView)
            .create()
        val rcApps = contentView?.findViewById<RecyclerView>(R.id.app_list)
        mAdapter.setNewData(items.toMutableList())
        // The adapter holds a copy of items in the same order, so position picks the tapped entry.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            MineViewModel.systemTrack("app",item.id,item.name)
            DeepLinkRouter.openUrl(requireActivity(),item.android_url)
        }
        rcApps?.apply {
            adapter = mAdapter
            // If the RecyclerView already has a decoration, the rest of this block is skipped, so
            // it never gets a second divider.
            if (itemDecorationCount != 0)
                return@apply
            val decorationBuilder = GridItemDecoration.Builder(activity)
            decorationBuilder.color(R.color.transparent)
            decorationBuilder.showLastLine = true
            decorationBuilder.includeLRBorder = true
            decorationBuilder.includeTDBorder = false
            addItemDecoration(GridItemDecoration(decorationBuilder))
        }
        contentView?.let {
            val imgClose = it.findViewById<View>(R.id.img_close)
            // The close image is the one on-screen control that ends the dialog, because touches
            // outside are turned off below.
            imgClose?.setOnClickListener {
                dismiss()
            }
        }
        // Outside taps and cancel are turned off on the built dialog, not only on the builder.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Swallow the back key so the dialog can only be closed with the close button
        dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent? -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    /**
     * The callback runs after the framework's own dismiss handling and fires on every dismissal,
     * including one from the close image.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * Returns this so it can be chained before show; passing null clears any earlier callback.
     */
    fun setOnDismissListener(callBack: (()->Unit)? = null):AdDialog{
        dismissCallback = callBack
        return this
    }
}
