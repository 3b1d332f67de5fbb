/*
 * Shows the buy dialog for a chapter that cannot be viewed, charging origin_money instead of
 * money.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.fiveonehl.ui.dialog.BuyDiamondDialog
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.view.text.ImageTextView

/**
 * 不可观看时弹出购买弹窗，按 origin_money 计价
 */

class CanNotViewOriginMoneyAction(chapter: NovelChapterInfoBean, fragment: PlayModeFragment) : (ImageTextView) -> Unit {
    private val fragment = fragment
    private val chapter  = chapter
    override fun invoke(view: ImageTextView) {
        // Here origin_money is both the charged price and the affordability threshold, while money
        // still fills the third price slot; for example, a balance of 8 with origin_money 10 and
        // money 5 is judged not enough.
        BuyDiamondDialog(
            "本内容需购买观看",
            chapter.origin_money,
            chapter.origin_money,
            chapter.money,
            fragment.mNovelDetailInfoBean.author,
            MyApp.getUserInfo().balance.toDouble() >= chapter.origin_money.toDouble(),
            {
                RechargeActivity.start(fragment.requireContext())
            },
            {
                fragment.viewModel.novelDoBuy(chapter.chapter.id, false)
            }).show(fragment.childFragmentManager, "BuyDiamondDialog")

    }
}
