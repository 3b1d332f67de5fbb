/*
 * Callback that ignores its string argument and shows a short toast containing the bean's current
 * play duration.
 */
package app.tools

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.blankj.utilcode.util.ToastUtils

class HistoryAddAction(private val bean: VideoItemBean) :(String)->Unit{
    override fun invoke(p1: String) {
        ToastUtils.showShort("添加历史成功:${bean.curPlayDuration}")
    }
}
