package framework.page.android.app.tools

import app.tools.CountFormatter
import com.alibaba.fastjson.JSON

/** Text helpers of the post detail: an answer's JSON fields, and a count for display. */
object FormatUtils {

    fun jsonToMap(json: String): Map<String, Any?> = JSON.parseObject(json) ?: emptyMap()

    fun formatCount(count: String?): String = CountFormatter.format(count)
}
