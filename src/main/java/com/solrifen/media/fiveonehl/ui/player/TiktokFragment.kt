/*
 * Hosts a short-video feed as a child fragment and lets the user pick its sort order from a
 * drop-down list. On setup, initViews pads the root below the status bar, places the child
 * fragment, wires the rank label and search icon, then requests the order menu. A successful reply
 * fills orderList, shows the first entry on the label and passes its filter to the child. Picking
 * an entry from the popup does the same for that entry. The label's arrow points up while the
 * popup is open and turns back down when it closes.
 */
package com.solrifen.media.fiveonehl.ui.player

import com.solrifen.media.fiveonehl.net.ApiClient
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.CommonMenu
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.search.SearchAct
import com.solrifen.media.fiveonehl.view.BasePopupWindow
import com.noober.background.view.BLTextView
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class TiktokFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance(): TiktokFragment {
            return TiktokFragment()
        }
    }

    /**
     * Being lazy, one child instance is both placed in initViews and the target of every setOrder
     * call.
     */
    private val fragment by lazy {
        TkShortFragment.newInstance()
    }

    /**
     * Replaced as a whole by getMenus and read by showPopup each time the popup opens.
     */
    private var orderList :List<CommonMenu> = listOf()

    /**
     * Created once and reused. showPopup resets its background, content and dismiss listener on
     * every opening.
     */
    private val popupWindow by lazy {
        BasePopupWindow(activity)
    }

    /**
     * One adapter is shared across openings. A click writes the entry's name to the label, closes
     * the popup, then applies the entry's filter to the child.
     */
    private val spinnerAdapter by lazy {
        object : BaseQuickAdapter<CommonMenu, BaseViewHolder>(R.layout.item_video_order) {
            override fun convert(helper: BaseViewHolder, item: CommonMenu) {
                helper.setText(R.id.tv_title, item.name)
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as CommonMenu
                this@TiktokFragment.view?.findViewById<BLTextView>(R.id.tv_rank)!!.text = item.name
                popupWindow.dismiss()
                fragment.setOrder(item.filter)
            }
        }
    }

    private fun getMenus(){
        val map = hashMapOf<String, Any?>()
        // Sends an empty parameter map, and the error callback does nothing.
        ApiClient.requestList("movie/douyinRecommendation",CommonMenu::class.java,map,{
            // A null or empty result, a failed request or a reply after the view is gone leaves
            // orderList and the current order unchanged.
            if (!it.isNullOrEmpty() && view != null) {
                orderList = it
                // The first entry becomes the default order.
                view?.findViewById<BLTextView>(R.id.tv_rank)!!.text = orderList[0].name
                fragment.setOrder(orderList[0].filter)
            }
        }, {})
    }

    private fun showPopup(){
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.item_pop, null, false)
        var rv_spinner = contentView.findViewById<RecyclerView>(R.id.rv_spinner)
        // orderList stays empty until getMenus succeeds, so the popup lists no order before then.
        spinnerAdapter.setNewData(orderList.toMutableList())
        // The RecyclerView is freshly inflated on each opening, so the adapter must be attached
        // again.
        rv_spinner.adapter = spinnerAdapter
        view?.findViewById<BLTextView>(R.id.tv_rank)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
        popupWindow.setBackgroundDrawable(requireActivity().getDrawable(R.drawable.bg_rank))
        popupWindow.contentView = contentView
        // Replaces any earlier listener, so the down arrow comes back however the popup closes.
        popupWindow.setOnDismissListener {
            view?.findViewById<BLTextView>(R.id.tv_rank)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_white, 0)
        }
        // Shifts the popup by half the difference between the tv_rank width and DimenUtils.dp2px(150f), e.g.
        // width 400 and DimenUtils.dp2px(150f) of 300 give an x offset of 50.
        val x_off = (view?.findViewById<BLTextView>(R.id.tv_rank)!!.width-DimenUtils.dp2px(150f))/2
        // Places the popup 10 pixels below the label.
        popupWindow.showAsDropDown(view?.findViewById<View>(R.id.tv_rank), x_off, 10)
    }

    override fun initViews() {
        super.initViews()
        // Top padding equal to the status bar height keeps the header out from under the bar.
        val statusBarHeight= ImmersionBar.getStatusBarHeight(this)
        view?.findViewById<ConstraintLayout>(R.id.con_tiktok)!!.setPadding(0,statusBarHeight,0,0)
        childFragmentManager.beginTransaction()
            .replace(R.id.frag_content, fragment)
            .commit()
        view?.findViewById<BLTextView>(R.id.tv_rank)!!.clickWithTrigger {
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
            showPopup()
        }
        view?.findViewById<ImageView>(R.id.ivSearch)!!.clickWithTrigger {
            SearchAct.start(requireActivity())
        }
        // Runs last, since its callback writes to the label and the child fragment set up above.
        getMenus()
    }

    override fun getLayout(): Int {
        return R.layout.frg_tiktok
    }
}
