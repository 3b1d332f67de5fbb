/*
 * Acts on a balance check before buying item. When enough is true, it starts the purchase and
 * chains DoBuyVideoCallback; otherwise it shows a short toast and opens the recharge screen.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.ui.index.home.HomeDataHelper
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.blankj.utilcode.util.ToastUtils

/**
 * 余额检查回调：余额足够时购买视频，否则提示并跳转充值。
 */
class DoBuyVideoConfirmCallback(
    private val fragment: ShortVideoMainFragment,
    private val item: VideoDetailBean
) : (Boolean) -> Unit {

    override fun invoke(enough: Boolean) {
        if (enough) {
            HomeDataHelper.doBuyMovie(item.id, DoBuyVideoCallback(fragment, item))
        } else {
            // requireContext throws if the fragment is detached when this runs.
            ToastUtils.showShort("余额不足请充值")
            // 跳转充值界面
            RechargeActivity.start(fragment.requireContext())
        }
    }
}
