package app.tools

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import app.utils.AppUtils

/**
 * Ignores its String argument and reports the bean's curPlayDuration at call time.
 */
class HistoryAddAction(private val bean: VideoItemBean) :(String)->Unit{
    override fun invoke(p1: String) {
        AppUtils.showMessage("添加历史成功:${bean.curPlayDuration}")
    }
}
